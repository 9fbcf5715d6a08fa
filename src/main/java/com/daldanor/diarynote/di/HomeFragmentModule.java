package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.HomeFragment;

import dagger.android.b;

public abstract class HomeFragmentModule {

  /**
   * Subcomponent typed on HomeFragment; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<HomeFragment> {

    abstract class Builder extends b.a<HomeFragment> {
    }
  }
}
