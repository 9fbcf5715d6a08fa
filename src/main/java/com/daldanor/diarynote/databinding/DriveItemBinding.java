/*
 * Declares a media cell binding with two image views and two bindable inputs, a Tag media item and
 * a nullable selection flag. Subclasses accept these through abstract setters, and callers can
 * read them back through the getters.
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

public abstract class DriveItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView driveIndicator;

  @NonNull
  public final ImageView video;

  @Bindable
  protected Tag media;

  @Bindable
  protected Boolean selected;

  protected DriveItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView driveIndicator, ImageView video) {
    super(_bindingComponent, _root, _localFieldCount);
    this.driveIndicator = driveIndicator;
    this.video = video;
  }

  public abstract void setMedia(@Nullable Tag media);

  public abstract void setSelected(@Nullable Boolean selected);

  /**
   * Returns the last value stored by setMedia, or null if none was set.
   */
  @Nullable
  public Tag getMedia() {
    return media;
  }

  @Nullable
  public Boolean getSelected() {
    return selected;
  }
}
