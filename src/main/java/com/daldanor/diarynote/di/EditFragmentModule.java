package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.EditFragment;

import dagger.android.b;

public abstract class EditFragmentModule {

  /**
   * Subcomponent typed on EditFragment; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<EditFragment> {

    abstract class Builder extends b.a<EditFragment> {
    }
  }
}
