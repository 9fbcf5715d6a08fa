/*
 * Binds the recorded-audio gallery layout to a MainActivityViewModel and a GalleryRecorded host.
 * Setters and change callbacks from the view model's observable selection OR bits into mDirtyFlags
 * and request a rebind. executeBindings then takes and clears those bits and updates only the
 * views whose bits were set: the play icon, the length text and the playbox visibility. Play and
 * stop clicks go through two IconClickListener instances to onItemClick, which forwards to the
 * host if one is set. The selection is the only watched object, registered as local field 0 on
 * each pass that re-reads it.
 */
package com.daldanor.diarynote.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.bindings.BindingAdapters;
import com.daldanor.diarynote.bindings.RecordPlaybackState;
import com.daldanor.diarynote.listener.IconClickListener;
import com.daldanor.diarynote.ui.fragment.GalleryRecorded;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;

public class GalleryRecordedBindingImpl extends GalleryRecordedBinding implements IconClickListener.Callback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views with ids but no expressions take slots 5 to 8 of the bindings array; slots 0 to 4 are
    // the views the constructor clears of their tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recorded_recycler, 5);
    sViewsWithIds.put(R.id.current_progress_text_view, 6);
    sViewsWithIds.put(R.id.seekbar, 7);
    sViewsWithIds.put(R.id.record_not_found, 8);
  }

  /* dirty flag bits
      0x1L: viewModel.selection
      0x2L: galleryRecorded
      0x4L: viewModel
      0x8L, 0x10L, 0x20L, 0x40L: properties of viewModel.selection
      0x80L: everything
      0x100L - 0x800L: branches taken while choosing the play button icon
  */
  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout mboundView0;

  @NonNull
  private final TextView mboundView3;

  // click listeners
  @Nullable
  private final View.OnClickListener mCallback4;

  @Nullable
  private final View.OnClickListener mCallback3;

  public GalleryRecordedBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Lays the root's views into a 9-slot array, then hands that array to the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private GalleryRecordedBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Passes 1 as the observable-field count, which gives slot 0 to viewModel.selection in
    // updateRegistration and onFieldChange.
    super(bindingComponent, root, 1
        , (TextView) bindings[6]
        , (ImageButton) bindings[2]
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[8]
        , (RecyclerView) bindings[5]
        , (SeekBar) bindings[7]
        , (ImageButton) bindings[3]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (TextView) bindings[4];
    this.mboundView3.setTag(null);
    this.play.setTag(null);
    this.playbox.setTag(null);
    this.stop.setTag(null);
    setRootTag(root);
    // Ids 1 and 2 are the cases in onItemClick: 1 plays the record, 2 stops playback.
    mCallback4 = new IconClickListener(this, 2);
    mCallback3 = new IconClickListener(this, 1);
    // Replaces the initial -1 flags with 0x80, so the first pass binds every view and attaches the
    // click listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 lies in every mask tested in executeBindings, so a full invalidation refreshes all
        // views.
        mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts, so setting only galleryRecorded (0x2) also reports pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Ids 7 and 11 are the same ids the two setters pass to notifyPropertyChanged; any other id
    // stores nothing and returns false.
    boolean variableSet = true;
    if (7 == variableId) {
      setGalleryRecorded((GalleryRecorded) variable);
    }
    else if (11 == variableId) {
      setViewModel((MainActivityViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setGalleryRecorded(@Nullable GalleryRecorded GalleryRecorded) {
    // The 0x2 bit is in none of the masks in executeBindings; the click handlers read this field
    // when a click arrives.
    this.mGalleryRecorded = GalleryRecorded;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable MainActivityViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x4 is in every mask, so a new view model re-reads the selection and refreshes every
        // bound view.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the selection registered in executeBindings; no other local field
        // exists here.
        return onChangeViewModelSelection((RecordPlaybackState) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelSelection(RecordPlaybackState ViewModelSelection, int fieldId) {
    // Field id 0 means the whole selection changed; each other id sets one bit, and the masks in
    // executeBindings show what each bit feeds: 9 the clicked flag (0x8), 12 and 1 the play icon
    // (0x10, 0x20), 2 the record length (0x40).
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 9) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 12) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 1) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 2) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    // Unknown field ids leave the flags alone and return false, so no rebind follows.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, so a change that lands during this pass sets
    // fresh bits and schedules another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GalleryRecorded galleryRecorded = mGalleryRecorded;
    MainActivityViewModel viewModel = mViewModel;
    long viewModelSelectionRecordLength = 0;
    boolean viewModelSelectionPlaying = false;
    RecordPlaybackState viewModelSelection = null;
    boolean viewModelSelectionRecordItemClicked = false;
    Drawable playButtonAndroidDrawableIcPlayArrowWhite24dpPlayButtonAndroidDrawableIcPauseWhite24dp = null;

    // 0xfd is every bit except 0x2, so any change but galleryRecorded re-reads the selection.
    if ((dirtyFlags & 0xfdL) != 0) {
        // read viewModel.selection
        viewModelSelection = (viewModel != null) ? viewModel.getSelection() : null;
        // Re-registers slot 0 on each read, so swapping in a new selection object moves the watch
        // to it; a null view model registers null.
        updateRegistration(0, viewModelSelection);

        // A null selection reads as not playing.
        if ((dirtyFlags & 0xb5L) != 0) {
            // read viewModel.selection.playing
            viewModelSelectionPlaying = ((viewModelSelection) != null) ? viewModelSelection.isPlaying() : false;
            // 0x800 marks the playing branch and gates the paused read below; 0x400 marks not
            // playing.
            if ((viewModelSelectionPlaying)) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
        // With a null selection the length stays 0 and the clicked flag stays false, so the text
        // gets 0 and the playbox gets false.
        if (((dirtyFlags & 0xc5L) != 0) && viewModelSelection != null) {
            // read viewModel.selection.recordLength
            viewModelSelectionRecordLength = viewModelSelection.getRecordLength();
        }
        if (((dirtyFlags & 0x8dL) != 0) && viewModelSelection != null) {
            // read viewModel.selection.recordItemClicked
            viewModelSelectionRecordItemClicked = viewModelSelection.isRecordItemClicked();
        }
    }
    // This bit is set only by the playing branch above, so paused is read only while playing.
    if ((dirtyFlags & 0x800L) != 0) {
        // read viewModel.selection.paused
        boolean viewModelSelectionPaused = ((viewModelSelection) != null) ? viewModelSelection.isPaused() : false;

        if ((viewModelSelectionPaused)) {
                dirtyFlags |= 0x200L;
        }
        else {
                dirtyFlags |= 0x100L;
        }
        // while playing: paused shows the play icon, otherwise the pause icon
        playButtonAndroidDrawableIcPlayArrowWhite24dpPlayButtonAndroidDrawableIcPauseWhite24dp = viewModelSelectionPaused ? getDrawableFromResource(play, R.drawable.ic_play_arrow_white_24dp) : getDrawableFromResource(play, R.drawable.ic_pause_white_24dp);
    }
    Drawable playButtonViewModelSelectionPlayingAndroidDrawableIcPlayArrowWhite24dpPlayButtonAndroidDrawableIcPauseWhite24dp = null;

    // Trace: playing and paused gives the play icon; playing and not paused gives the pause icon;
    // not playing gives the play icon, and the 0x800 block above did not run.
    if ((dirtyFlags & 0xb5L) != 0) {
        // not playing always shows the play icon
        playButtonViewModelSelectionPlayingAndroidDrawableIcPlayArrowWhite24dpPlayButtonAndroidDrawableIcPauseWhite24dp = !viewModelSelectionPlaying ? getDrawableFromResource(play, R.drawable.ic_play_arrow_white_24dp) : playButtonAndroidDrawableIcPlayArrowWhite24dpPlayButtonAndroidDrawableIcPauseWhite24dp;
    }
    if ((dirtyFlags & 0xc5L) != 0) {
        BindingAdapters.applyMilliToMinSec(this.mboundView3, viewModelSelectionRecordLength);
    }
    // Runs only on a full invalidation, so the two listeners are attached once per invalidateAll,
    // not on every change.
    if ((dirtyFlags & 0x80L) != 0) {
        this.play.setOnClickListener(mCallback3);
        this.stop.setOnClickListener(mCallback4);
    }
    if ((dirtyFlags & 0xb5L) != 0) {
        ImageViewBindingAdapter.setImageDrawable(this.play, playButtonViewModelSelectionPlayingAndroidDrawableIcPlayArrowWhite24dpPlayButtonAndroidDrawableIcPauseWhite24dp);
    }
    if ((dirtyFlags & 0x8dL) != 0) {
        BindingAdapters.applyVisibility(this.playbox, viewModelSelectionRecordItemClicked);
    }
  }

  /**
   * Reads the host at click time; with none set, both buttons do nothing.
   */
  @Override
  public final void onItemClick(int sourceId, View callbackArg_0) {
    // galleryRecorded
    GalleryRecorded galleryRecorded = mGalleryRecorded;

    switch(sourceId) {
      case 2: {
        // galleryRecorded != null
        boolean galleryRecordedJavaLangObjectNull = (galleryRecorded) != (null);
        if (galleryRecordedJavaLangObjectNull) {
          galleryRecorded.stopPlayback();
        }
        break;
      }
      case 1: {
        // galleryRecorded != null
        boolean galleryRecordedJavaLangObjectNull1 = (galleryRecorded) != (null);
        if (galleryRecordedJavaLangObjectNull1) {
          galleryRecorded.playRecord();
        }
        break;
      }
    }
  }
}
