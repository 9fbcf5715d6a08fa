/*
 * Holds the single image view of a viewer layout, handed in at construction, with no bindable
 * variables.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.yanzhenjie.album.widget.photoview.AttacherImageView;

public abstract class ImageViewerBinding extends ViewDataBinding {
  @NonNull
  public final AttacherImageView image;

  /**
   * _localFieldCount is passed through to ViewDataBinding unchanged.
   */
  protected ImageViewerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AttacherImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }
}
