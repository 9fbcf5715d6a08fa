/*
 * Abstract binding for a main screen layout that exposes seven of its views, including a
 * RecyclerView, as final fields set once by the constructor. It holds one bindable view model,
 * which only a subclass can set through setViewModel. No getter is declared here, so that value is
 * reachable only from subclasses.
 */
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

public abstract class MainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView addNoteEmpty;

  @NonNull
  public final ImageButton closeSearch;

  @NonNull
  public final RelativeLayout mainRoot;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final TextView searchResults;

  @NonNull
  public final TextView searchTitle;

  /**
   * Protected with no getter in this type, so only subclasses can read it.
   */
  @Bindable
  protected MainActivityViewModel mViewModel;

  /**
   * _localFieldCount is passed through to ViewDataBinding as the number of observable fields the
   * subclass tracks.
   */
  protected MainFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView addNoteEmpty, ImageButton closeSearch, RelativeLayout mainRoot,
      RecyclerView recycler, RelativeLayout searchLayout, TextView searchResults, TextView searchTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNoteEmpty = addNoteEmpty;
    this.closeSearch = closeSearch;
    this.mainRoot = mainRoot;
    this.recycler = recycler;
    this.searchLayout = searchLayout;
    this.searchResults = searchResults;
    this.searchTitle = searchTitle;
  }

  public abstract void setViewModel(@Nullable MainActivityViewModel viewModel);
}
