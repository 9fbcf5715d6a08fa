package com.daldanor.diarynote.di;

import com.daldanor.diarynote.service.PlayRecordService;

import dagger.android.b;

public abstract class PlayRecordServiceModule {

  /**
   * Subcomponent typed on PlayRecordService; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<PlayRecordService> {

    abstract class Builder extends b.a<PlayRecordService> {
    }
  }
}
