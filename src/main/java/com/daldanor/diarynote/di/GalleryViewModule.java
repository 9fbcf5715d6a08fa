package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryView;

import dagger.android.b;

public abstract class GalleryViewModule {

  /**
   * Subcomponent typed on GalleryView; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<GalleryView> {

    abstract class Builder extends b.a<GalleryView> {
    }
  }
}
