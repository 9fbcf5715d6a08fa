/*
 * Declares the WidgetService injector as a Subcomponent extending AndroidInjector<WidgetService>,
 * with its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.receiver.WidgetService;

import dagger.android.AndroidInjector;

public abstract class WidgetServiceModule {

  public interface Subcomponent extends AndroidInjector<WidgetService> {

    abstract class Builder extends AndroidInjector.Builder<WidgetService> {
    }
  }
}
