package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.RestoreActivity;

import dagger.android.b;

public abstract class RestoreActivityModule {

  /**
   * Subcomponent typed on RestoreActivity; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<RestoreActivity> {

    abstract class Builder extends b.a<RestoreActivity> {
    }
  }
}
