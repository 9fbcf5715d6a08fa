package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.SplashFragment;

import dagger.android.b;

public abstract class SplashFragmentModule {

  /**
   * Subcomponent typed on SplashFragment; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<SplashFragment> {

    abstract class Builder extends b.a<SplashFragment> {
    }
  }
}
