package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryImages;

import dagger.android.b;

public abstract class GalleryImagesModule {

  /**
   * Subcomponent typed on GalleryImages; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<GalleryImages> {

    abstract class Builder extends b.a<GalleryImages> {
    }
  }
}
