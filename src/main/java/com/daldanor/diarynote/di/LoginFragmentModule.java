/*
 * Declares the LoginFragment injector as a Subcomponent extending AndroidInjector<LoginFragment>,
 * with its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.LoginFragment;

import dagger.android.AndroidInjector;

public abstract class LoginFragmentModule {

  public interface Subcomponent extends AndroidInjector<LoginFragment> {

    abstract class Builder extends AndroidInjector.Builder<LoginFragment> {
    }
  }
}
