/*
 * Declares the DiaryFragment injector as a Subcomponent extending AndroidInjector<DiaryFragment>,
 * with an abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.DiaryFragment;

import dagger.android.AndroidInjector;

public abstract class DiaryFragmentModule {

  public interface Subcomponent extends AndroidInjector<DiaryFragment> {

    abstract class Builder extends AndroidInjector.Builder<DiaryFragment> {
    }
  }
}
