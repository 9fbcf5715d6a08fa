/*
 * Supplies a DiaryStore by reading realmProvider and appProvider and passing their values to
 * AppModule.provideRepository; nothing is cached, so each get builds a new store.
 */
package com.daldanor.diarynote.di;

import android.app.Application;

import com.daldanor.diarynote.db.model.DiaryStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.realm.Realm;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<DiaryStore> {
  private final AppModule module;

  private final Provider<Realm> realmProvider;

  private final Provider<Application> appProvider;

  public RepositoryFactory(
      AppModule module,
      Provider<Realm> realmProvider,
      Provider<Application> appProvider) {
    this.module = module;
    this.realmProvider = realmProvider;
    this.appProvider = appProvider;
  }

  @Override
  public DiaryStore get() {
    return provideRepository();
  }

  /**
   * The providers are read in order, Realm first; with RealmFactory as realmProvider, each call
   * reruns AppModule.provideRealm. A null result from the module throws NullPointerException.
   */
  public DiaryStore provideRepository() {
    return Preconditions.checkNotNull(
        module.provideRepository(realmProvider.get(), appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryFactory create(
      AppModule module,
      Provider<Realm> realmProvider,
      Provider<Application> appProvider) {
    return new RepositoryFactory(module, realmProvider, appProvider);
  }
}
