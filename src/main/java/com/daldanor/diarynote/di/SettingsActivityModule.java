/*
 * Declares the injector for SettingsActivity: a Subcomponent extending
 * AndroidInjector<SettingsActivity> plus its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.SettingsActivity;

import dagger.android.AndroidInjector;

public abstract class SettingsActivityModule {

  public interface Subcomponent extends AndroidInjector<SettingsActivity> {

    abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
    }
  }
}
