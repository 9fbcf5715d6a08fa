package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.SecurityFragment;

import dagger.android.b;

public abstract class SecurityFragmentModule {

  /**
   * Subcomponent typed on SecurityFragment; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<SecurityFragment> {

    abstract class Builder extends b.a<SecurityFragment> {
    }
  }
}
