/*
 * Supplies a Realm by passing the Application from appProvider to AppModule.provideRealm on every
 * get. Nothing is cached, so each call reruns Realm initialization and opens the default instance
 * again.
 */
package com.daldanor.diarynote.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.realm.Realm;
import javax.inject.Provider;

public final class RealmFactory implements Factory<Realm> {
  private final AppModule module;

  private final Provider<Application> appProvider;

  public RealmFactory(AppModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Realm get() {
    return provideRealm();
  }

  public Realm provideRealm() {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideRealm(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RealmFactory create(AppModule module, Provider<Application> appProvider) {
    return new RealmFactory(module, appProvider);
  }
}
