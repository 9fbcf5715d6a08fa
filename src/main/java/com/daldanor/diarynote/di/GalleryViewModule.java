/*
 * Declares the GalleryView injector as a Subcomponent extending AndroidInjector<GalleryView>, with
 * its abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryView;

import dagger.android.AndroidInjector;

public abstract class GalleryViewModule {

  public interface Subcomponent extends AndroidInjector<GalleryView> {

    abstract class Builder extends AndroidInjector.Builder<GalleryView> {
    }
  }
}
