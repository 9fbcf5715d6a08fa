/*
 * Base type for the edit screen's data binding. It gives callers direct final references to six
 * views that the concrete binding finds in the inflated layout, and it holds three bindable
 * variables: the entry, a view model and the fragment. Each setter is left to the subclass, which
 * decides whether a change marks data dirty and schedules a rebind. The getters return whatever
 * was last stored, or null before the first set.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.utils.TopAlignedTextView;
import com.daldanor.diarynote.utils.customView.LinedEditText;
import com.google.android.material.chip.ChipGroup;
import com.vanniktech.emoji.EmojiEditText;

public abstract class EditFragmentBaseBinding extends ViewDataBinding {
  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final TopAlignedTextView dateText;

  @NonNull
  public final AppCompatSpinner moodSpinner;

  @NonNull
  public final LinearLayout noteSubjectContainer;

  @NonNull
  public final LinedEditText subject;

  @NonNull
  public final EmojiEditText title;

  /**
   * Written only through the subclass's setters; getNote reads it back without copying.
   */
  @Bindable
  protected DiaryEntry note;

  @Bindable
  protected MainActivityViewModel viewModel;

  @Bindable
  protected EditFragment fragment;

  /**
   * The subclass resolves these views from its binding slots and passes them here, so the fields
   * are never reassigned afterwards; EditFragmentBinding passes 0 for _localFieldCount.
   */
  protected EditFragmentBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ChipGroup chipGroup, TopAlignedTextView dateText, AppCompatSpinner moodSpinner,
      LinearLayout noteSubjectContainer, LinedEditText subject, EmojiEditText title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroup = chipGroup;
    this.dateText = dateText;
    this.moodSpinner = moodSpinner;
    this.noteSubjectContainer = noteSubjectContainer;
    this.subject = subject;
    this.title = title;
  }

  /**
   * Abstract so each implementation chooses its own reaction to a change, such as setting a dirty
   * bit and requesting a rebind or only storing the value.
   */
  public abstract void setNote(@Nullable DiaryEntry note);

  public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);

  public abstract void setFragment(@Nullable EditFragment fragment);

  @Nullable
  public DiaryEntry getNote() {
    return note;
  }

  @Nullable
  public MainActivityViewModel getViewModel() {
    return viewModel;
  }

  @Nullable
  public EditFragment getFragment() {
    return fragment;
  }
}
