package com.daldanor.diarynote.di;

import com.daldanor.diarynote.receiver.WidgetService;

import dagger.android.b;

public abstract class WidgetServiceModule {

  /**
   * Subcomponent typed on WidgetService; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<WidgetService> {

    abstract class Builder extends b.a<WidgetService> {
    }
  }
}
