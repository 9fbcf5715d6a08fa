/*
 * Declares the two image views and the item and selected variables of an image tile binding; a
 * subclass supplies the views through the constructor and implements both setters.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.db.models.Tag;

/**
 * Binding for one image tile: a drive indicator and the image, with a Tag item and a nullable
 * selected flag.
 */
public abstract class ImageItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView driveIndicator;

  @NonNull
  public final ImageView image;

  /**
   * Protected so the subclass setters can store it; no getter is declared for either variable.
   */
  @Bindable
  protected Tag mItem;

  @Bindable
  protected Boolean mSelected;

  protected ImageItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView driveIndicator, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.driveIndicator = driveIndicator;
    this.image = image;
  }

  public abstract void setItem(@Nullable Tag item);

  public abstract void setSelected(@Nullable Boolean selected);
}
