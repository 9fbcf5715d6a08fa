/*
 * Declares the injector for GalleryRecorded: a Subcomponent extending
 * AndroidInjector<GalleryRecorded> plus its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryRecorded;

import dagger.android.AndroidInjector;

public abstract class GalleryRecordedModule {

  public interface Subcomponent extends AndroidInjector<GalleryRecorded> {

    abstract class Builder extends AndroidInjector.Builder<GalleryRecorded> {
    }
  }
}
