package com.daldanor.diarynote.di;

import android.app.Application;

import com.daldanor.diarynote.db.model.DiaryStore;

import dagger.a.c;
import dagger.a.g;
import io.realm.v;
import javax.a.a;

/**
 * Builds a DiaryStore through AppModule and caches nothing, so every call yields a new DiaryStore.
 */
public final class RepositoryFactory implements c {
  private final AppModule module;

  private final a<v> realmProvider;

  private final a<Application> appProvider;

  public RepositoryFactory(
      AppModule module,
      a<v> realmProvider,
      a<Application> appProvider) {
    this.module = module;
    this.realmProvider = realmProvider;
    this.appProvider = appProvider;
  }

  @Override
  public Object b() {
    return provideRepository();
  }

  /**
   * Both providers are read on each call, so each DiaryStore gets whatever the realm provider
   * hands out at that moment.
   */
  public DiaryStore provideRepository() {
    return g.a(
        module.provideRepository(realmProvider.b(), appProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryFactory create(
      AppModule module,
      a<v> realmProvider,
      a<Application> appProvider) {
    return new RepositoryFactory(module, realmProvider, appProvider);
  }
}
