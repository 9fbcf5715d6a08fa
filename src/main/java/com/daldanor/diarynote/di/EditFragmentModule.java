/*
 * Declares the EditFragment injector: a Subcomponent extending AndroidInjector<EditFragment> with
 * an abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.EditFragment;

import dagger.android.AndroidInjector;

public abstract class EditFragmentModule {

  public interface Subcomponent extends AndroidInjector<EditFragment> {

    abstract class Builder extends AndroidInjector.Builder<EditFragment> {
    }
  }
}
