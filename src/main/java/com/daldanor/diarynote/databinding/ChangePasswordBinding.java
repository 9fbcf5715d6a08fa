/*
 * Turns an integer mode into visibility for the form's submit button and three input layouts.
 * setCounter stores the mode, marks it dirty and requests a rebind; executeBindings then takes the
 * pending flags under the lock, derives one boolean per view and hands each to
 * BindingAdapters.applyVisibility. The views are looked up once by mapBindings and kept by
 * InputFormBinding. No observable is registered, so only setCounter, setVariable and invalidateAll
 * cause a new pass.
 */
package com.daldanor.diarynote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.bindings.BindingAdapters;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordBinding extends InputFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These ids fill slots 5 to 9 of the mapBindings array; slots 0 to 4 come from the
        // layout's binding tags, and those are the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.old_password, 5);
        sViewsWithIds.put(R.id.input_layout_password, 6);
        sViewsWithIds.put(R.id.password, 7);
        sViewsWithIds.put(R.id.rewrite_password, 8);
        sViewsWithIds.put(R.id.mail, 9);
    }
    /**
     * Bit 1 marks a mode change and bit 2 a full rebind; bits from 4 up are only set on the local
     * copy inside executeBindings to record which branch each test took.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ChangePasswordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ChangePasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (TextInputLayout) bindings[3]
                , (TextInputLayout) bindings[6]
                , (EditText) bindings[9]
                , (TextInputLayout) bindings[1]
                , (EditText) bindings[5]
                , (EditText) bindings[7]
                , (TextInputLayout) bindings[2]
                , (EditText) bindings[8]
        );
        this.submitButton.setTag(null);
        this.firstLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thirdLayout.setTag(null);
        this.fourthLayout.setTag(null);
        // invalidateAll schedules the first pass, where a null mode unboxes to 0 and all four
        // views receive false.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops a pending mode bit, which does no harm because bit
            // 2 alone passes every dirty check and recomputes all four views.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled;
        // 13 is the same mode id that setCounter sends to notifyPropertyChanged. Any other id is
        // reported as unhandled, and a non-Integer value throws ClassCastException.
        if (13 == variableId) {
            setCounter((Integer) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setCounter(@Nullable Integer mode) {
        this.mCounter = mode;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    // Mode 3 shows the button; modes 4 or 6, 3 or 5 and 2 to 5 show the three input layouts.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A setCounter call made during binding
            // then queues another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Integer mode = mCounter;
        // Either bit 1 or bit 2 means the mode must be read again; with neither, the derived
        // values stay false or 0 and no view is touched.
        long modeDirty = dirtyFlags & 3L;
        int modeValue;
        boolean modeIs3;
        int modeIs4;
        int modeIs2;
        if (modeDirty != 0L) {
            modeValue = ViewDataBinding.safeUnbox(mode);
            if (modeValue == 3) {
                modeIs3 = true;
            } else {
                modeIs3 = false;
            }
            if (modeValue == 4) {
                modeIs4 = 1;
            } else {
                modeIs4 = 0;
            }
            if (modeValue == 2) {
                modeIs2 = 1;
            } else {
                modeIs2 = 0;
            }
            if (modeDirty != 0L) {
                // Bits 0x40, 0x100 and 4 record that the mode is not 3, not 4 and not 2; the later
                // tests for 5 and 6 compare the mode only when these bits show the earlier
                // equality failed.
                if (modeIs3) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (modeIs4 != 0) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 3L) != 0L) {
                if (modeIs2 != 0) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
        } else {
            modeValue = 0;
            modeIs2 = 0;
            modeIs3 = false;
            modeIs4 = 0;
        }
        boolean modeIs5;
        // Example: mode 5 sets 0x40 above, so this is true; mode 3 sets 0x80 instead and modeIs5
        // stays false without comparing.
        if ((dirtyFlags & 0x40L) != 0L && modeValue == 5) {
            modeIs5 = true;
        } else {
            modeIs5 = false;
        }
        long twoOrThreeDirty = dirtyFlags & 3L;
        boolean modeIs2Or3;
        if (twoOrThreeDirty != 0L) {
            if (modeIs2 != 0) {
                modeIs2Or3 = true;
            } else {
                modeIs2Or3 = modeIs3;
            }
            if (twoOrThreeDirty != 0L) {
                if (modeIs2Or3) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        } else {
            modeIs2Or3 = false;
        }
        // 0x100 is set only when the mode is not 4, so this is true just for mode 6.
        boolean modeIs6 = (0x100L & dirtyFlags) != 0L && modeValue == 6;
        long layoutsDirty = dirtyFlags & 3L;
        boolean modeIs4Or6;
        boolean modeIs3Or5;
        if (layoutsDirty != 0L) {
            modeIs4Or6 = modeIs4 != 0 ? true : modeIs6;
            modeIs3Or5 = modeIs3 ? true : modeIs5;
        } else {
            modeIs3Or5 = false;
            modeIs4Or6 = false;
        }
        if (layoutsDirty != 0L) {
            // from here on also set for modes 2 and 3
            if (modeIs2Or3) {
                // Example: mode 2 is neither 4 nor 6, but forcing modeIs4 to 1 here makes
                // modeIs2To5 true, so of the four views only the fourth layout receives true.
                modeIs4 = 1;
            }
            if (layoutsDirty != 0L) {
                if (modeIs4 != 0) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        } else {
            modeIs4 = 0;
        }
        long visibilityDirty = dirtyFlags & 3L;
        // True when the mode is 2, 3 or 4 after the step above; otherwise, with 0x10 set, it
        // compares the mode with 5, else falls back to modeIs5. Example: mode 5 leaves modeIs4 at
        // 0, sets 0x10, and 5 == 5 gives true; mode 6 gives false.
        boolean modeIs2To5 = visibilityDirty != 0L ? modeIs4 != 0 ? true : (dirtyFlags & 0x10L) != 0L ? modeValue == 5 : modeIs5 : false;
        if (visibilityDirty != 0L) {
            BindingAdapters.applyVisibility(this.submitButton, modeIs3);
            BindingAdapters.applyVisibility(this.firstLayout, modeIs4Or6);
            BindingAdapters.applyVisibility(this.thirdLayout, modeIs3Or5);
            BindingAdapters.applyVisibility(this.fourthLayout, modeIs2To5);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
