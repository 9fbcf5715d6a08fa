/*
 * Declares the view handles and bindable inputs for a diary list item. Ten views are fixed at
 * construction, among them date parts, text fields, an icon and counters. Three variables (view
 * model, diary entry, selection flag) are set through abstract methods, and a subclass supplies
 * the views and decides how the variables reach them.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.utils.TopAlignedTextView;
import com.vanniktech.emoji.EmojiTextView;

public abstract class DiaryItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final TextView dayMain;

  @NonNull
  public final TopAlignedTextView dayNumMain;

  @NonNull
  public final EmojiTextView description;

  @NonNull
  public final TextView monthMain;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView recordNum;

  @NonNull
  public final EmojiTextView subject;

  @NonNull
  public final TextView videoNum;

  /**
   * The m-prefixed fields hold the last values given to the setters, for the subclass to read;
   * they have no getters here.
   */
  @Bindable
  protected MainActivityViewModel mViewModel;

  @Bindable
  protected DiaryEntry mDiary;

  @Bindable
  protected Boolean mSelected;

  /**
   * The views arrive in this parameter order and are stored as given; _localFieldCount tells
   * ViewDataBinding how many observable-field slots to keep.
   */
  protected DiaryItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, RelativeLayout header, TextView dayMain,
      TopAlignedTextView dayNumMain, EmojiTextView description, TextView monthMain, ImageView icon,
      TextView recordNum, EmojiTextView subject, TextView videoNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.header = header;
    this.dayMain = dayMain;
    this.dayNumMain = dayNumMain;
    this.description = description;
    this.monthMain = monthMain;
    this.icon = icon;
    this.recordNum = recordNum;
    this.subject = subject;
    this.videoNum = videoNum;
  }

  public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);

  public abstract void setDiary(@Nullable DiaryEntry diary);

  public abstract void setSelected(@Nullable Boolean selected);
}
