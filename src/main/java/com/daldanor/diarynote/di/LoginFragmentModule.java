package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.LoginFragment;

import dagger.android.b;

public abstract class LoginFragmentModule {

  /**
   * Subcomponent typed on LoginFragment; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<LoginFragment> {

    abstract class Builder extends b.a<LoginFragment> {
    }
  }
}
