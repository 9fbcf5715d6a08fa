package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.MainActivity;

import dagger.android.b;

public abstract class MainActivityModule {

  /**
   * Subcomponent typed on MainActivity; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<MainActivity> {

    abstract class Builder extends b.a<MainActivity> {
    }
  }
}
