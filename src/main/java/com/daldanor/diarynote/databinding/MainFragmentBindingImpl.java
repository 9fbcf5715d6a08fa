/*
 * Keeps the main screen's views in step with four observables of MainActivityViewModel by means of
 * dirty bits. setViewModel and the onChange handlers set bits in mDirtyFlags under this object's
 * lock. executeBindings then snapshots and clears those bits and rereads only the observables
 * whose masks match. It re-registers each observable in its local-field slot, so later changes
 * come back through onFieldChange, and writes only the affected views. The click listeners are
 * built once and attached only on a full invalidation.
 */
package com.daldanor.diarynote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.bindings.BindingAdapters;
import com.daldanor.diarynote.listener.IconClickListener;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;

/**
 * Binds the main screen to MainActivityViewModel. The empty state drives the new-diary button's
 * visibility, refreshing drives the loading layout, and the two observable strings fill the title
 * and subtitle. Clicks come back through onItemClick.
 */
public class MainFragmentBindingImpl extends MainFragmentBinding implements IconClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression get fixed slots 6 and 7, after the root
        // and the five bound views.
        sViewsWithIds = new SparseIntArray();
        // For example, main_root goes to bindings[6], which the private constructor passes to the
        // base class as a RelativeLayout. recycler goes to bindings[7] as the RecyclerView.
        sViewsWithIds.put(R.id.main_root, 6);
        sViewsWithIds.put(R.id.recycler, 7);
    }
    /* dirty flag bits
        0x1L: viewModel.emptyState
        0x2L: viewModel.subtitleText
        0x4L: viewModel.refreshing
        0x8L: viewModel.titleText
        0x10L: viewModel
        0x20L: everything
    */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Both callbacks are created once in the constructor and attached in executeBindings only when
     * bit 0x20 is set.
     */
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * mapBindings fills slots 0 to 5 from the layout's binding tags and slots 6 and 7 from the ids
     * registered above.
     */
    public MainFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, slots 0 to 7, with the root frame in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields, one per view model observable handled in onFieldChange (slots 0 to 3).
        super(bindingComponent, root, 4
            , (TextView) bindings[5]
            , (ImageButton) bindings[3]
            , (RelativeLayout) bindings[6]
            , (RecyclerView) bindings[7]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            );
        // Clear the tags that marked the bound views for mapBindings; from here on the binding
        // holds direct references.
        this.addNoteEmpty.setTag(null);
        this.closeSearch.setTag(null);
        // The root FrameLayout is not a base-class field, so this class keeps its own reference
        // from slot 0.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchLayout.setTag(null);
        this.searchTitle.setTag(null);
        this.searchResults.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // The second argument is the source id handed back to onItemClick. 2 must stay on the
        // new-diary button and 1 on the close-search button.
        mCallback2 = new IconClickListener(this, 2);
        mCallback1 = new IconClickListener(this, 1);
        // Marks everything dirty so the first pass sets the listeners and all values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is shared with the snapshot in executeBindings, so a reset cannot land between
        // its read and its clear.
        synchronized(this) {
                // Replaces rather than ORs; 0x20 alone matches every mask in executeBindings.
                mDirtyFlags = 0x20L;
        }
        // Called outside the lock, it asks the base class to schedule a pass that runs
        // executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock as the writers, so a bit set concurrently is seen.
        synchronized(this) {
            // mDirtyFlags starts at -1L, so this is true until the first executeBindings clears
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 must match the id passed to notifyPropertyChanged in setViewModel. Any other id is
        // rejected with false.
        if (5 == variableId) {
            // Any other class passed under id 5 fails this cast with ClassCastException.
            setViewModel((MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MainActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is in every value mask (0x31, 0x32, 0x34, 0x38), so a new view model rereads
            // all four observables.
            mDirtyFlags |= 0x10L;
        }
        // Both calls run even when the same view model is set again, so a repeat call still
        // rereads all four observables and refreshes every view.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. An unknown slot
        // reports no change.
        switch (localFieldId) {
            // The slots match the updateRegistration calls in executeBindings: 0 emptyState, 1
            // subtitleText, 2 refreshing, 3 titleText.
            case 0 :
                // The casts rely on each slot being registered with the type executeBindings gives
                // it, such as an ObservableBoolean in slot 0.
                return onChangeViewModelEmptyState((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelSubtitleText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelRefreshing((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelTitleText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmptyState(ObservableBoolean ViewModelEmptyState, int fieldId) {
        // Only field id 0, a whole-value change, sets the empty-state bit. Other ids return false and
        // schedule nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that a rebind is needed, so a pass is requested
            // for bit 0x1.
            return true;
        }
        return false;
    }
    /**
     * Same rule as the empty state: bit 0x2 is tested only by the subtitle mask 0x32 and by 0x3f.
     */
    private boolean onChangeViewModelSubtitleText(ObservableField<String> ViewModelSubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 reaches only the refreshing read and the visibility of searchLayout.
     */
    private boolean onChangeViewModelRefreshing(ObservableBoolean ViewModelRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reaches only the title read and the text of searchTitle.
     */
    private boolean onChangeViewModelTitleText(ObservableField<String> ViewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving mid-pass sets fresh bits and
        // leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults, null and false, are what the views receive when the view model or an
        // observable is null.
        String viewModelSubtitleTextGet = null;
        boolean viewModelRefreshingGet = false;
        boolean viewModelEmptyStateGet = false;
        String viewModelTitleTextGet = null;
        // Read once, so the whole pass uses one view model even if setViewModel runs meanwhile.
        MainActivityViewModel viewModel = mViewModel;

        // 0x3f covers all six bits.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 = everything | viewModel | emptyState. A subtitle change alone (0x2) skips this
            // read.
            if ((dirtyFlags & 0x31L) != 0) {
                    // read viewModel != null ? viewModel.emptyState : null
                    ObservableBoolean viewModelEmptyState = (viewModel != null) ? viewModel.getEmptyState() : null;
                    // Keeps slot 0 on whatever emptyState field the current view model holds; with no
                    // view model, null is registered.
                    updateRegistration(0, viewModelEmptyState);

                    // read viewModel.emptyState.get()
                    if (viewModelEmptyState != null) {
                        viewModelEmptyStateGet = viewModelEmptyState.get();
                    }
            }
            // Example: after a subtitle change alone, the snapshot is 0x2. 0x2 & 0x32 is nonzero
            // while 0x31, 0x34 and 0x38 give zero, so only this read and the searchResults text
            // run.
            if ((dirtyFlags & 0x32L) != 0) {
                    // read viewModel != null ? viewModel.subtitleText : null
                    ObservableField<String> viewModelSubtitleText = (viewModel != null) ? viewModel.getSubtitleText() : null;
                    // Slot 1 follows whichever subtitleText the current view model holds, so
                    // changes to it call onFieldChange with local id 1.
                    updateRegistration(1, viewModelSubtitleText);

                    // read viewModel.subtitleText.get()
                    if (viewModelSubtitleText != null) {
                        viewModelSubtitleTextGet = viewModelSubtitleText.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    // read viewModel != null ? viewModel.refreshing : null
                    ObservableBoolean viewModelRefreshing = (viewModel != null) ? viewModel.getRefreshing() : null;
                    // Slot 2 tracks refreshing the same way.
                    updateRegistration(2, viewModelRefreshing);

                    // read viewModel.refreshing.get()
                    if (viewModelRefreshing != null) {
                        viewModelRefreshingGet = viewModelRefreshing.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    // read viewModel != null ? viewModel.titleText : null
                    ObservableField<String> viewModelTitleText = (viewModel != null) ? viewModel.getTitleText() : null;
                    // Slot 3 tracks titleText the same way.
                    updateRegistration(3, viewModelTitleText);

                    // read viewModel.titleText.get()
                    if (viewModelTitleText != null) {
                        viewModelTitleTextGet = viewModelTitleText.get();
                    }
            }
        }
        // Also runs with no view model, applying false.
        if ((dirtyFlags & 0x31L) != 0) {
            BindingAdapters.applyVisibility(this.addNoteEmpty, viewModelEmptyStateGet);
        }
        // Listeners are set only on a full invalidation, never on a value change.
        if ((dirtyFlags & 0x20L) != 0) {
            // With 0x20 set, every value mask also matches, so the first pass and every
            // invalidateAll refresh all four views as well as the listeners.
            this.addNoteEmpty.setOnClickListener(mCallback2);
            this.closeSearch.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            BindingAdapters.applyVisibility(this.searchLayout, viewModelRefreshingGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // A null title, from a missing view model or an unset field, reaches setText as null.
            TextViewBindingAdapter.setText(this.searchTitle, viewModelTitleTextGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.searchResults, viewModelSubtitleTextGet);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // viewModel
        MainActivityViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // An unknown source id matches no case, and the click does nothing.
        switch(sourceId) {
            case 2: {
                // Clicks before a view model is set do nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Reached from addNoteEmpty, which carries id 2.
                    viewModel.newDiary();
                }
                break;
            }
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Reached from closeSearch, which carries id 1.
                    viewModel.requestBackupSetup();
                }
                break;
            }
        }
    }
}
