/*
 * Connects the drawing screen's layout to a binding that observes no fields. mapBindings collects
 * the views into a 17-slot array, and the private constructor casts them into the base class's
 * view fields. Clicks run through IconClickListener objects that each carry a numeric id and this
 * binding as callback, and onItemClick maps that id to a DrawingFragment action. mDirtyFlags,
 * guarded by this object's lock, decides what executeBindings does: only the 0x2 bit from
 * invalidateAll attaches the listeners, while the 0x1 bit from setFragment queues a pass that
 * changes no view on its own.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.listener.IconClickListener;

/**
 * Binding for the drawing screen. It attaches ten click listeners once and forwards each click to
 * the fragment, routing back here by listener id through this callback.
 */
public class DrawingFragmentBindingImpl extends DrawingFragmentBinding implements IconClickListener.Callback {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to bindings slots and is read by mapBindings when the public constructor
     * runs.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views found by resource id rather than by binding tag. Each value is the view's slot in
        // the bindings array, so it must stay below the 17 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, the view with id scratch_pad is stored in bindings[11], which the private
        // constructor casts to DrawingView.
        sViewsWithIds.put(R.id.scratch_pad, 11);
        sViewsWithIds.put(R.id.tool_box, 12);
        sViewsWithIds.put(R.id.tool_box_drag, 13);
        sViewsWithIds.put(R.id.brush_view, 14);
        sViewsWithIds.put(R.id.current_tool, 15);
        // Slots 0 to 10 belong to the root, toolBoxLayout and the nine tagged image views, so
        // these ids start at 11.
        sViewsWithIds.put(R.id.tool_seekBar, 16);
    }
    // dirty flags, all set until the first binding
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorRoot;
    /**
     * Held from slot 1 and made clickable in executeBindings with the listener whose id is 1.
     */
    @NonNull
    private final android.widget.LinearLayout toolBoxLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener9;
    /**
     * The listener fields are final and built once in the constructor, so every full rebind
     * reattaches the same objects. Each field's number is its listener id.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener10;
    @Nullable
    private final android.view.View.OnClickListener clickListener3;
    @Nullable
    private final android.view.View.OnClickListener clickListener7;
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    @Nullable
    private final android.view.View.OnClickListener clickListener8;
    @Nullable
    private final android.view.View.OnClickListener clickListener1;
    @Nullable
    private final android.view.View.OnClickListener clickListener5;
    @Nullable
    private final android.view.View.OnClickListener clickListener6;
    @Nullable
    private final android.view.View.OnClickListener clickListener4;

    /**
     * mapBindings walks the view tree under root and fills the array from binding tags and from
     * the ids registered above. The private constructor then reads the views out of it.
     */
    public DrawingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the length of the bindings array, giving slots 0 to 16; 16 is the highest slot
        // used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DrawingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields. Each cast takes one slot, in the order of
        // the base constructor's view parameters; for example, bindings[14] becomes the BrushView
        // and bindings[16] the seek bar.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.raed.drawingview.BrushView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (com.raed.drawingview.DrawingView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            );
        // Tags are cleared once mapping is done, so the views stop carrying the binding tags that
        // were used to find them.
        this.undo.setTag(null);
        this.featherTool.setTag(null);
        this.eraserTool.setTag(null);
        // Slots 0 and 1 are not passed to the base constructor, so this class keeps them in its
        // own fields.
        this.coordinatorRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.brushTool.setTag(null);
        this.penColorTool.setTag(null);
        this.penTool.setTag(null);
        this.redo.setTag(null);
        this.pencilTool.setTag(null);
        this.toolBoxLayout = (android.widget.LinearLayout) bindings[1];
        this.toolBoxLayout.setTag(null);
        this.backgroundTool.setTag(null);
        // Stores this binding as the root's tag, so the binding can later be found from the root
        // view.
        setRootTag(root);
        // listeners
        clickListener9 = new com.daldanor.diarynote.listener.IconClickListener(this, 9);
        clickListener10 = new com.daldanor.diarynote.listener.IconClickListener(this, 10);
        clickListener3 = new com.daldanor.diarynote.listener.IconClickListener(this, 3);
        clickListener7 = new com.daldanor.diarynote.listener.IconClickListener(this, 7);
        clickListener2 = new com.daldanor.diarynote.listener.IconClickListener(this, 2);
        clickListener8 = new com.daldanor.diarynote.listener.IconClickListener(this, 8);
        clickListener1 = new com.daldanor.diarynote.listener.IconClickListener(this, 1);
        clickListener5 = new com.daldanor.diarynote.listener.IconClickListener(this, 5);
        clickListener6 = new com.daldanor.diarynote.listener.IconClickListener(this, 6);
        // The listeners only reference this binding; none is attached to a view until
        // executeBindings runs.
        clickListener4 = new com.daldanor.diarynote.listener.IconClickListener(this, 4);
        // Queues the first pass, which attaches the listeners. Without it no button responds.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is this object, shared with setFragment and executeBindings, so flag updates
        // and the snapshot never interleave.
        synchronized(this) {
                // This assigns rather than ORs. It replaces the initial -1 and any pending bits
                // with only 0x2, the bit that reattaches every listener.
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock, it asks the base class to schedule a pass that will run
        // executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock as the writers. Right after construction it returns true,
        // because invalidateAll has set 0x2.
        synchronized(this) {
            // Any bit still set means executeBindings has work queued.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The id must match the one passed to notifyPropertyChanged in setFragment. Any other id
        // is refused by returning false.
        if (7 == variableId) {
            // A value of any other class passed under id 7 fails this cast with
            // ClassCastException.
            setFragment((com.daldanor.diarynote.ui.fragment.DrawingFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.daldanor.diarynote.ui.fragment.DrawingFragment Fragment) {
        this.mFragment = Fragment;
        // The bit is set under the lock because executeBindings may be reading and clearing
        // mDirtyFlags at the same moment.
        synchronized(this) {
            // Bit 0x1 is never tested in executeBindings. Listeners read the fragment at click
            // time, so a new fragment takes effect on the next click without rebinding any view.
            mDirtyFlags |= 0x1L;
        }
        // Notifies the property-change callbacks registered on this binding that variable 7
        // changed.
        notifyPropertyChanged(7);
        // The pass queued here finds only bit 0x1 set, so it changes no view unless a full
        // invalidation is also pending.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no field change ever triggers
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and clear under one lock, so bits set while this pass runs are kept for the
            // next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.daldanor.diarynote.ui.fragment.DrawingFragment fragment = this.mFragment;
        // Runs only for the full-rebind bit. A fragment-only change (0x1) skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            // The listener's id decides which fragment method runs, through its case below, not
            // the field or button name. Moving a listener to another button changes that button's
            // action.
            this.undo.setOnClickListener(clickListener4);
            // For example, featherTool gets the listener with id 9, and onItemClick case 9 calls
            // selectFeather.
            this.featherTool.setOnClickListener(clickListener9);
            this.eraserTool.setOnClickListener(clickListener10);
            this.brushTool.setOnClickListener(clickListener8);
            this.penColorTool.setOnClickListener(clickListener2);
            // penTool carries id 6, which reaches selectPen, while pencilTool carries id 7, which
            // reaches selectPencil.
            this.penTool.setOnClickListener(clickListener6);
            this.redo.setOnClickListener(clickListener5);
            this.pencilTool.setOnClickListener(clickListener7);
            // The whole toolbox layout is clickable too, and its id 1 toggles the bottom sheet.
            this.toolBoxLayout.setOnClickListener(clickListener1);
            this.backgroundTool.setOnClickListener(clickListener3);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Read once, so the null check and the call use the same reference even if setFragment
        // runs meanwhile.
        com.daldanor.diarynote.ui.fragment.DrawingFragment fragment = this.mFragment;

        // An id outside 1 to 10 matches no case, so the click is ignored.
        switch(sourceId) {
            // Each case does nothing while no fragment is set. Clicks before setFragment, or after
            // it is given null, are dropped.
            case 1: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached only from toolBoxLayout.
                    fragment.toggleBottomSheet();
                }
                break;
            }
            case 2: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from penColorTool.
                    fragment.pickPenColor();
                }
                break;
            }
            case 3: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from backgroundTool.
                    fragment.pickBackgroundColor();
                }
                break;
            }
            case 4: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from the undo button.
                    fragment.undo();
                }
                break;
            }
            case 5: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from the redo button.
                    fragment.redo();
                }
                break;
            }
            case 6: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from penTool.
                    fragment.selectPen();
                }
                break;
            }
            case 7: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from pencilTool.
                    fragment.selectPencil();
                }
                break;
            }
            case 8: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from brushTool.
                    fragment.selectBrush();
                }
                break;
            }
            case 9: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from featherTool.
                    fragment.selectFeather();
                }
                break;
            }
            case 10: {
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;



                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // Reached from eraserTool.
                    fragment.selectEraser();
                }
                break;
            }
        }
    }
        /* flag mapping
            flag 0 (0x1L): fragment
            flag 1 (0x2L): null
        flag mapping end*/
}
