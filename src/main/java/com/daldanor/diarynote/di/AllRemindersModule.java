/*
 * Declares the AllReminders activity injector: a Subcomponent interface extending
 * AndroidInjector<AllReminders> with its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.AllReminders;

import dagger.android.AndroidInjector;

public abstract class AllRemindersModule {

  public interface Subcomponent extends AndroidInjector<AllReminders> {

    abstract class Builder extends AndroidInjector.Builder<AllReminders> {
    }
  }
}
