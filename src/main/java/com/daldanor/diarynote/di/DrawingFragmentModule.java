package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.DrawingFragment;

import dagger.android.b;

public abstract class DrawingFragmentModule {

  /**
   * Subcomponent typed on DrawingFragment; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<DrawingFragment> {

    abstract class Builder extends b.a<DrawingFragment> {
    }
  }
}
