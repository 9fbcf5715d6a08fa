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

/**
 * Base for the recorded-gallery layout. It exposes seven views as fields and two bindable
 * variables: the fragment that receives clicks and the view model that supplies the selection.
 */
public abstract class GalleryRecordedBinding extends ViewDataBinding {
  @NonNull
  public final TextView currentProgressText;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final RelativeLayout controlsLayout;

  @NonNull
  public final TextView recordNotFoundText;

  @NonNull
  public final RecyclerView recordedRecycler;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageButton stopPlayback;

  @Bindable
  protected GalleryRecorded mGalleryRecorded;

  @Bindable
  protected MainActivityViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding and must equal the number of observable slots the
   * implementation registers. GalleryRecordedBindingImpl passes 1.
   */
  protected GalleryRecordedBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView currentProgressText, ImageButton playButton,
      RelativeLayout controlsLayout, TextView recordNotFoundText, RecyclerView recordedRecycler,
      SeekBar seekBar, ImageButton stopPlayback) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentProgressText = currentProgressText;
    this.playButton = playButton;
    this.controlsLayout = controlsLayout;
    this.recordNotFoundText = recordNotFoundText;
    this.recordedRecycler = recordedRecycler;
    this.seekBar = seekBar;
    this.stopPlayback = stopPlayback;
  }

  public abstract void setGalleryRecorded(@Nullable GalleryRecorded galleryRecorded);

  public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);
}
