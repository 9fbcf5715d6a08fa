/*
 * Declares the member injector for the About activity: a Subcomponent extending
 * AndroidInjector<About> with an abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.About;

import dagger.android.AndroidInjector;

public abstract class AboutActivityModule {

  public interface Subcomponent extends AndroidInjector<About> {

    abstract class Builder extends AndroidInjector.Builder<About> {
    }
  }
}
