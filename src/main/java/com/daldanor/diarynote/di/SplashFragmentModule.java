/*
 * Declares the injector for SplashFragment: a Subcomponent extending
 * AndroidInjector<SplashFragment> plus its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.SplashFragment;

import dagger.android.AndroidInjector;

public abstract class SplashFragmentModule {

  public interface Subcomponent extends AndroidInjector<SplashFragment> {

    abstract class Builder extends AndroidInjector.Builder<SplashFragment> {
    }
  }
}
