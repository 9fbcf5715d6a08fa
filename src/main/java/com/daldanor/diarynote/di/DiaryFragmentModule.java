package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.DiaryFragment;

import dagger.android.b;

public abstract class DiaryFragmentModule {

  /**
   * Subcomponent typed on DiaryFragment; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<DiaryFragment> {

    abstract class Builder extends b.a<DiaryFragment> {
    }
  }
}
