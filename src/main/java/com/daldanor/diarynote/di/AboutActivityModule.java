package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.About;

import dagger.android.b;

public abstract class AboutActivityModule {

  /**
   * Subcomponent typed on About; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<About> {

    abstract class Builder extends b.a<About> {
    }
  }
}
