/*
 * Declares the injector for DrawingFragment: a Subcomponent extending
 * AndroidInjector<DrawingFragment> plus its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.DrawingFragment;

import dagger.android.AndroidInjector;

public abstract class DrawingFragmentModule {

  public interface Subcomponent extends AndroidInjector<DrawingFragment> {

    abstract class Builder extends AndroidInjector.Builder<DrawingFragment> {
    }
  }
}
