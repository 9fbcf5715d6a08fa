package com.daldanor.diarynote.di;

import com.daldanor.diarynote.ui.fragment.GalleryRecorded;

import dagger.android.b;

public abstract class GalleryRecordedModule {

  /**
   * Subcomponent typed on GalleryRecorded; its nested Builder declares no members.
   */
  public interface Subcomponent extends b<GalleryRecorded> {

    abstract class Builder extends b.a<GalleryRecorded> {
    }
  }
}
