package com.daldanor.diarynote.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.a.c;
import dagger.a.g;
import javax.a.a;

/**
 * Delegates to AppModule with the Application from appProvider; b() and provideSharedPreferences
 * return the same thing.
 */
public final class SharedPreferencesFactory implements c {
  private final AppModule module;

  private final a<Application> appProvider;

  public SharedPreferencesFactory(AppModule module, a<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Object b() {
    return provideSharedPreferences();
  }

  public SharedPreferences provideSharedPreferences() {
    return g.a(
        module.provideSharedPreferences(appProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SharedPreferencesFactory create(AppModule module, a<Application> appProvider) {
    return new SharedPreferencesFactory(module, appProvider);
  }
}
