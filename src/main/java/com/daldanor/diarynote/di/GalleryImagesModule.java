/*
 * Declares the GalleryImages injector as a Subcomponent extending AndroidInjector<GalleryImages>,
 * with its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryImages;

import dagger.android.AndroidInjector;

public abstract class GalleryImagesModule {

  public interface Subcomponent extends AndroidInjector<GalleryImages> {

    abstract class Builder extends AndroidInjector.Builder<GalleryImages> {
    }
  }
}
