/*
 * Supplies SharedPreferences to Dagger from AppModule, reading the Application from appProvider
 * each time it is asked.
 */
package com.daldanor.diarynote.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Delegates to AppModule with the Application from appProvider; get() and provideSharedPreferences
 * return the same thing.
 */
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Application> appProvider;

  public SharedPreferencesFactory(AppModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences();
  }

  public SharedPreferences provideSharedPreferences() {
    // checkNotNull throws NullPointerException with this message when the module returns null, and
    // otherwise returns the value unchanged.
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor; it stores both arguments without checking them.
   */
  public static SharedPreferencesFactory create(AppModule module, Provider<Application> appProvider) {
    return new SharedPreferencesFactory(module, appProvider);
  }
}
