package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;

/**
 * Abstract base for the main screen binding. It exposes the views as final fields and leaves
 * setViewModel to a subclass.
 */
public abstract class MainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final RecyclerView notesList;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView countText;

  @Bindable
  protected MainActivityViewModel viewModel;

  /**
   * Views are stored as given. Argument order must match the subclass call: several parameters
   * share a type, so a swap would still compile.
   */
  protected MainFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView headerText, ImageButton menuButton, RelativeLayout toolbarLayout,
      RecyclerView notesList, RelativeLayout bottomBar, TextView emptyText, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.menuButton = menuButton;
    this.toolbarLayout = toolbarLayout;
    this.notesList = notesList;
    this.bottomBar = bottomBar;
    this.emptyText = emptyText;
    this.countText = countText;
  }

  public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);
}
