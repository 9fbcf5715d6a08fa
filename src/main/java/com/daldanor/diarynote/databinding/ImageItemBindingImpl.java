/*
 * Binds an image tile so that a Boolean selected flag drives the root's active state and the
 * visibility of an overlay view. setSelected records a dirty bit and requests a rebind;
 * executeBindings takes and clears the bits and applies the flag to both views together. The item
 * setter stores its value but triggers no pass.
 */
package com.daldanor.diarynote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.bindings.BindingAdapters;
import com.daldanor.diarynote.db.models.Tag;
import com.yanzhenjie.album.widget.SquareRelativeLayout;

/**
 * When selected is true, marks the tile active and shows the view in slot 1. Nothing is
 * observed, so changes arrive only through the setters.
 */
public class ImageItemBindingImpl extends ImageItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 2 and 3 hold the image and the drive indicator; slots 0 and 1 are the root and the
    // overlay, which the constructor clears of their tags.
    sViewsWithIds.put(R.id.image, 2);
    sViewsWithIds.put(R.id.drive_indicator, 3);
  }

  // dirty flag bits: 0x1L selected, 0x4L everything
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final SquareRelativeLayout mboundView0;

  @NonNull
  private final ImageView mboundView1;

  public ImageItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots in all: root, overlay, image and drive indicator.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ImageItemBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Zero observable fields, which is why onFieldChange returns false for every call.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ImageView) bindings[2]
        );
    this.mboundView0 = (SquareRelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ImageView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with 0x4, so the first pass applies the selected flag even while it
    // is still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 4 sets selected and 3 sets item; any other id returns false.
    if (4 == variableId) {
      setSelected((Boolean) variable);
    }
    else if (3 == variableId) {
      setItem((Tag) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSelected(@Nullable Boolean Selected) {
    this.mSelected = Selected;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // Notifies id 4, the same id setVariable routes to this setter.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setItem(@Nullable Tag Item) {
    // Sets no dirty bit and requests no rebind, so a new item alone changes no view.
    this.mItem = Item;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Boolean selected = mSelected;
    boolean selectedBooleanValue = false;

    // 0x5 = selected (0x1) | everything (0x4).
    if ((dirtyFlags & 0x5L) != 0) {
            // read selected.booleanValue()
            selectedBooleanValue = ViewDataBinding.safeUnbox(selected);
    }
    // A null selected unboxes to false, leaving the tile inactive and the overlay hidden; true
    // activates the tile and shows the overlay.
    if ((dirtyFlags & 0x5L) != 0) {
        BindingAdapters.applyActive(this.mboundView0, selectedBooleanValue);
        BindingAdapters.applyVisibility(this.mboundView1, selectedBooleanValue);
    }
  }
}
