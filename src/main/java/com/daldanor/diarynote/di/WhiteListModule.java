package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.WhiteList;

import dagger.android.b;

public abstract class WhiteListModule {

  /**
   * Subcomponent typed on WhiteList; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<WhiteList> {

    abstract class Builder extends b.a<WhiteList> {
    }
  }
}
