/*
 * Declares the view handles and bindable inputs of a diary card. Seven views are fixed at
 * construction. Three variables (a view model, a diary entry and a nullable selection flag) are
 * accepted through abstract setters, and DiaryCardBindingImpl turns those setter calls into view
 * updates.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.vanniktech.emoji.EmojiTextView;
import com.yanzhenjie.album.widget.SquareImageView;

public abstract class DiaryCardBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EmojiTextView content;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final View divider;

  @NonNull
  public final SquareImageView preview;

  @NonNull
  public final EmojiTextView subject;

  /**
   * Protected so the implementation can read these values when it rebinds; none has a getter here.
   */
  @Bindable
  protected MainActivityViewModel viewModel;

  @Bindable
  protected DiaryEntry diary;

  @Bindable
  protected Boolean selected;

  /**
   * _localFieldCount goes to ViewDataBinding as its count of observable-field slots;
   * DiaryCardBindingImpl passes 0.
   */
  protected DiaryCardBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, LinearLayout container, EmojiTextView content,
      AppCompatImageView iconView, View divider, SquareImageView preview,
      EmojiTextView subject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.container = container;
    this.content = content;
    this.iconView = iconView;
    this.divider = divider;
    this.preview = preview;
    this.subject = subject;
  }

  public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);

  public abstract void setDiary(@Nullable DiaryEntry diary);

  public abstract void setSelected(@Nullable Boolean selected);
}
