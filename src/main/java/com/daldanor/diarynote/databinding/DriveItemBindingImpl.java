/*
 * Reflects a cell's selection state onto its views. setSelected marks bit 0x1 and requests a
 * rebind. executeBindings then passes the unboxed flag both as the root layout's active state and
 * as the visibility of the inner image. Bit 0x4 from invalidateAll forces the same update on the
 * first pass.
 */
package com.daldanor.diarynote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.db.models.Tag;
import com.yanzhenjie.album.widget.SquareRelativeLayout;

public class DriveItemBindingImpl extends DriveItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only video and drive_indicator are found by id, into slots 2 and 3; slots 0 and 1 come
        // from binding tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video, 2);
        sViewsWithIds.put(R.id.drive_indicator, 3);
    }
    // views
    @NonNull
    private final SquareRelativeLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;

    // 0x1: selected changed, 0x4: rebind everything
    private long mDirtyFlags = -1L;

    /**
     * Four slots are mapped from the root: 0 is the root layout, 1 the inner image, and 2 and 3
     * the id-mapped views.
     */
    public DriveItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DriveItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            );
        // Only the tag-found views have their tag cleared; the id-mapped views are left untouched.
        this.mboundView0 = (SquareRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites pending bits with 0x4, which the 0x5 mask in executeBindings accepts, so a full
     * pass reapplies the selection state.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 4 goes to setSelected and id 3 to setMedia; any other id returns false and stores
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setSelected((Boolean) variable);
        }
        else if (3 == variableId) {
            setMedia((Tag) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting the same value again still marks 0x1, so the next pass re-runs applyActive and
     * applyVisibility.
     */
    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setMedia(@Nullable Tag Media) {
        this.media = Media;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the flags under the lock. 0x5 is the union of the selection bit and the
     * full-rebind bit. A null selection unboxes to false, so both helpers then get false.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean selected = this.selected;
        boolean androidxDatabindingViewDataBindingSafeUnboxSelected = false;

        if ((dirtyFlags & 0x5L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(selected)
                androidxDatabindingViewDataBindingSafeUnboxSelected = ViewDataBinding.safeUnbox(selected);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.daldanor.diarynote.bindings.BindingAdapters.applyActive(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxSelected);
            com.daldanor.diarynote.bindings.BindingAdapters.applyVisibility(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxSelected);
        }
    }
}
