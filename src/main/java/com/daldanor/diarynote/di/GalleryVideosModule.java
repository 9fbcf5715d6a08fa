/*
 * Declares the GalleryVideos injector: a Subcomponent extending AndroidInjector<GalleryVideos>
 * with an abstract builder.
 */
package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryVideos;

import dagger.android.AndroidInjector;

public abstract class GalleryVideosModule {

  public interface Subcomponent extends AndroidInjector<GalleryVideos> {

    abstract class Builder extends AndroidInjector.Builder<GalleryVideos> {
    }
  }
}
