/*
 * Declares the injector for the PlayRecordService service: a Subcomponent extending
 * AndroidInjector<PlayRecordService> plus its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.service.PlayRecordService;

import dagger.android.AndroidInjector;

public abstract class PlayRecordServiceModule {

  public interface Subcomponent extends AndroidInjector<PlayRecordService> {

    abstract class Builder extends AndroidInjector.Builder<PlayRecordService> {
    }
  }
}
