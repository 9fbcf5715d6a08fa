package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.AllReminders;

import dagger.android.b;

public abstract class AllRemindersModule {

  /**
   * Subcomponent typed on AllReminders; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<AllReminders> {

    abstract class Builder extends b.a<AllReminders> {
    }
  }
}
