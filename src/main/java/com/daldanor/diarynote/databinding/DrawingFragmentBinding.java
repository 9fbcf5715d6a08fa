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
 * Holds the views of the drawing screen. Every view field is final and set once in the
 * constructor. The fragment variable is set through setFragment, which a subclass implements.
 */
public abstract class DrawingFragmentBinding extends ViewDataBinding {

    @Bindable
    protected DrawingFragment mFragment;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView undoButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView redoButton;
    @NonNull
    public final BrushView brushView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView eraserButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView colorButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView clearButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView saveButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView shapeButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView textButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView redo;
    @NonNull
    public final DrawingView scratchPad;
    @NonNull
    public final LinearLayout toolsContainer;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView closeButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar toolSeekBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView undo;

    /**
     * Arguments are stored in parameter order without null checks, so callers must pass each view
     * in its matching position. localFieldCount is handed unchanged to ViewDataBinding.
     */
    protected DrawingFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatImageView undoButton, androidx.appcompat.widget.AppCompatImageView redoButton, BrushView brushView, androidx.appcompat.widget.AppCompatImageView eraserButton, androidx.appcompat.widget.AppCompatImageView colorButton, androidx.appcompat.widget.AppCompatImageView clearButton, androidx.appcompat.widget.AppCompatImageView saveButton, androidx.appcompat.widget.AppCompatImageView shapeButton, androidx.appcompat.widget.AppCompatImageView textButton, androidx.appcompat.widget.AppCompatImageView redo, DrawingView scratchPad, LinearLayout toolsContainer, androidx.appcompat.widget.AppCompatImageView closeButton, androidx.appcompat.widget.AppCompatSeekBar toolSeekBar, androidx.appcompat.widget.AppCompatImageView undo) {
        super(bindingComponent, root, localFieldCount);
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        this.brushView = brushView;
        this.eraserButton = eraserButton;
        this.colorButton = colorButton;
        this.clearButton = clearButton;
        this.saveButton = saveButton;
        this.shapeButton = shapeButton;
        this.textButton = textButton;
        this.redo = redo;
        this.scratchPad = scratchPad;
        this.toolsContainer = toolsContainer;
        this.closeButton = closeButton;
        this.toolSeekBar = toolSeekBar;
        this.undo = undo;
    }
    /**
     * The subclass stores the fragment and schedules the bindings that use it.
     */
    public abstract void setFragment(@Nullable DrawingFragment Fragment);

    @Nullable
    public DrawingFragment getFragment() {
        return mFragment;
    }
}
