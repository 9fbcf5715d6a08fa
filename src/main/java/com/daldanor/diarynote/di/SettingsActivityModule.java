package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.SettingsActivity;

import dagger.android.b;

public abstract class SettingsActivityModule {

  /**
   * Subcomponent typed on SettingsActivity; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<SettingsActivity> {

    abstract class Builder extends b.a<SettingsActivity> {
    }
  }
}
