/*
 * Declares the injector for RestoreActivity: a Subcomponent extending
 * AndroidInjector<RestoreActivity> plus its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.RestoreActivity;

import dagger.android.AndroidInjector;

public abstract class RestoreActivityModule {

  public interface Subcomponent extends AndroidInjector<RestoreActivity> {

    abstract class Builder extends AndroidInjector.Builder<RestoreActivity> {
    }
  }
}
