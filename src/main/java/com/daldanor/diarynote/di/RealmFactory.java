package com.daldanor.diarynote.di;

import android.app.Application;

import dagger.a.c;
import dagger.a.g;
import io.realm.v;
import javax.a.a;

/**
 * Delegates to AppModule on each call and caches nothing.
 */
public final class RealmFactory implements c {
  private final AppModule module;

  private final a<Application> appProvider;

  public RealmFactory(AppModule module, a<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Object b() {
    return provideRealm();
  }

  /**
   * Every call reaches AppModule.provideRealm, which reruns its whole setup each time.
   */
  public v provideRealm() {
    return g.a(
        module.provideRealm(appProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RealmFactory create(AppModule module, a<Application> appProvider) {
    return new RealmFactory(module, appProvider);
  }
}
