/*
 * Declares the binding surface for the recorded-audio gallery screen: seven views handed in by a
 * subclass constructor, and two bindable variables, a GalleryRecorded host and a
 * MainActivityViewModel. Subclasses implement the two setters, which must store into
 * mGalleryRecorded and mViewModel for the getters here to return them. The view references are
 * final and never change after construction.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.ui.fragment.GalleryRecorded;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;

public abstract class GalleryRecordedBinding extends ViewDataBinding {
  @NonNull
  public final TextView currentProgressTextView;

  @NonNull
  public final ImageButton play;

  @NonNull
  public final RelativeLayout playbox;

  @NonNull
  public final TextView recordNotFound;

  @NonNull
  public final RecyclerView recordedRecycler;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final ImageButton stop;

  /**
   * Protected so the subclass setter can assign it; the getter returns whatever was last set, or
   * null before any set.
   */
  @Bindable
  protected GalleryRecorded mGalleryRecorded;

  @Bindable
  protected MainActivityViewModel mViewModel;

  /**
   * Passes the root and the observable-field count up to ViewDataBinding and keeps each view
   * reference; the subclass decides which mapped view fills which slot.
   */
  protected GalleryRecordedBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView currentProgressTextView, ImageButton play,
      RelativeLayout playbox, TextView recordNotFound, RecyclerView recordedRecycler,
      SeekBar seekbar, ImageButton stop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentProgressTextView = currentProgressTextView;
    this.play = play;
    this.playbox = playbox;
    this.recordNotFound = recordNotFound;
    this.recordedRecycler = recordedRecycler;
    this.seekbar = seekbar;
    this.stop = stop;
  }

  public abstract void setGalleryRecorded(@Nullable GalleryRecorded galleryRecorded);

  public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);

  @Nullable
  public GalleryRecorded getGalleryRecorded() {
    return mGalleryRecorded;
  }

  @Nullable
  public MainActivityViewModel getViewModel() {
    return mViewModel;
  }
}
