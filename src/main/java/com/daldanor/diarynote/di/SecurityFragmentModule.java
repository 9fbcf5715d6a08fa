/*
 * Declares the injector for SecurityFragment: a Subcomponent extending
 * AndroidInjector<SecurityFragment> plus its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.SecurityFragment;

import dagger.android.AndroidInjector;

public abstract class SecurityFragmentModule {

  public interface Subcomponent extends AndroidInjector<SecurityFragment> {

    abstract class Builder extends AndroidInjector.Builder<SecurityFragment> {
    }
  }
}
