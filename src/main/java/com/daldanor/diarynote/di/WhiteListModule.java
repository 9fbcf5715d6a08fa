/*
 * Declares the WhiteList injector: a Subcomponent extending AndroidInjector<WhiteList> with an
 * abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.activity.WhiteList;

import dagger.android.AndroidInjector;

public abstract class WhiteListModule {

  public interface Subcomponent extends AndroidInjector<WhiteList> {

    abstract class Builder extends AndroidInjector.Builder<WhiteList> {
    }
  }
}
