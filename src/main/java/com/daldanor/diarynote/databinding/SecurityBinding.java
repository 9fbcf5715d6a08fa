/*
 * Binds the security screen layout to BaseSecurityBinding's view fields and does nothing more.
 * There are no variables, so a binding pass only clears the dirty flags and the views keep
 * whatever state the layout gave them.
 */
package com.daldanor.diarynote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SecurityBinding extends BaseSecurityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These ids fill slots 1 to 7; slot 0 is the root found by its binding tag. security_root
        // in slot 1 is passed as passwordContainer, and finger_error in slot 7 as errorView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.security_root, 1);
        sViewsWithIds.put(R.id.security_password_layout, 2);
        sViewsWithIds.put(R.id.security_password, 3);
        sViewsWithIds.put(R.id.forget_password, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
        sViewsWithIds.put(R.id.finger_layout, 6);
        sViewsWithIds.put(R.id.finger_error, 7);
    }
    private long mDirtyFlags = -1L;

    public SecurityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SecurityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root container is the only view bound by tag, so it is the only one whose tag is
        // cleared.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[4]
                , (ProgressBar) bindings[5]
                , (TextInputEditText) bindings[3]
                , (TextInputLayout) bindings[2]
                , (LinearLayout) bindings[1]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 1L;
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
    protected void executeBindings() {
        synchronized (this) {
            // Clearing to 0 is the whole pass; afterwards hasPendingBindings returns false, and
            // the copied value goes unused.
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is reported as handled and the value is discarded, so setting a variable
        // succeeds without changing any view.
        return true;
    }
}
