/*
 * Declares the MainActivity injector: a Subcomponent extending AndroidInjector<MainActivity> with
 * an abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.MainActivity;

import dagger.android.AndroidInjector;

public abstract class MainActivityModule {

  public interface Subcomponent extends AndroidInjector<MainActivity> {

    abstract class Builder extends AndroidInjector.Builder<MainActivity> {
    }
  }
}
