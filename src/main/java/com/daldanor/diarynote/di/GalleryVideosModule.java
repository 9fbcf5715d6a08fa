package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryVideos;

import dagger.android.b;

public abstract class GalleryVideosModule {

  /**
   * Subcomponent typed on GalleryVideos; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<GalleryVideos> {

    abstract class Builder extends b.a<GalleryVideos> {
    }
  }
}
