/*
 * Declares an intro page binding holding a title, a description and an image view, with no
 * bindable variables; a subclass passes the three views through the constructor, and the fields
 * stay fixed after that.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class IntroItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  protected IntroItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView description, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.image = image;
    this.title = title;
  }
}
