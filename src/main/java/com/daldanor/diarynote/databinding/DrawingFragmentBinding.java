/*
 * Declares the binding for a drawing screen. It holds fifteen views: eleven AppCompatImageView
 * tool buttons, a BrushView, a DrawingView, a LinearLayout tool box and an AppCompatSeekBar, along
 * with a bindable DrawingFragment. A concrete subclass passes the views in through the constructor
 * and stores the fragment via setFragment. getFragment returns the last value stored, or null
 * before any call.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daldanor.diarynote.ui.fragment.DrawingFragment;
import com.raed.drawingview.BrushView;
import com.raed.drawingview.DrawingView;

/**
 * Abstract: fragment storage and binding logic belong to subclasses. The views are public and
 * final, so callers reach them directly once the binding exists.
 */
public abstract class DrawingFragmentBinding extends ViewDataBinding {

    @Bindable
    protected DrawingFragment mFragment;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView backgroundTool;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView brushTool;
    @NonNull
    public final BrushView brushView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView currentTool;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView eraserTool;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView featherTool;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView penColorTool;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView penTool;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView pencilTool;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView redo;
    @NonNull
    public final DrawingView scratchPad;
    @NonNull
    public final LinearLayout toolBox;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView toolBoxDrag;
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar toolSeekBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView undo;

    /**
     * Views arrive in the same order as the fields, sorted by name, and are stored exactly as
     * passed. localFieldCount is forwarded to ViewDataBinding unchanged.
     */
    protected DrawingFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatImageView backgroundTool, androidx.appcompat.widget.AppCompatImageView brushTool, BrushView brushView, androidx.appcompat.widget.AppCompatImageView currentTool, androidx.appcompat.widget.AppCompatImageView eraserTool, androidx.appcompat.widget.AppCompatImageView featherTool, androidx.appcompat.widget.AppCompatImageView penColorTool, androidx.appcompat.widget.AppCompatImageView penTool, androidx.appcompat.widget.AppCompatImageView pencilTool, androidx.appcompat.widget.AppCompatImageView redo, DrawingView scratchPad, LinearLayout toolBox, androidx.appcompat.widget.AppCompatImageView toolBoxDrag, androidx.appcompat.widget.AppCompatSeekBar toolSeekBar, androidx.appcompat.widget.AppCompatImageView undo) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundTool = backgroundTool;
        this.brushTool = brushTool;
        this.brushView = brushView;
        this.currentTool = currentTool;
        this.eraserTool = eraserTool;
        this.featherTool = featherTool;
        this.penColorTool = penColorTool;
        this.penTool = penTool;
        this.pencilTool = pencilTool;
        this.redo = redo;
        this.scratchPad = scratchPad;
        this.toolBox = toolBox;
        this.toolBoxDrag = toolBoxDrag;
        this.toolSeekBar = toolSeekBar;
        this.undo = undo;
    }
    /**
     * Implementations must assign mFragment, because getFragment returns that field.
     */
    public abstract void setFragment(@Nullable DrawingFragment Fragment);

    @Nullable
    public DrawingFragment getFragment() {
        return mFragment;
    }
}
