/*
 * Declares the HomeFragment injector: a Subcomponent extending AndroidInjector<HomeFragment> with
 * an abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.HomeFragment;

import dagger.android.AndroidInjector;

public abstract class HomeFragmentModule {

  public interface Subcomponent extends AndroidInjector<HomeFragment> {

    abstract class Builder extends AndroidInjector.Builder<HomeFragment> {
    }
  }
}
