// Stand-in for the drawingview library's brush settings: selected brush (0 pen, 1 pencil, 2 calligraphy, 3 air brush, 4 eraser), colour, and a size from 0 to 1 per brush.
package com.raed.drawingview.brushes;

import android.graphics.Color;

public class BrushSettings {
    public static final int PEN = 0;
    public static final int PENCIL = 1;
    public static final int CALLIGRAPHY = 2;
    public static final int AIR_BRUSH = 3;
    public static final int ERASER = 4;

    private final float[] sizes = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
    private final Runnable onChange;
    private int selectedBrush = PEN;
    private int color = Color.BLACK;

    /** onChange: run after every change (the views that draw with these settings redraw). */
    public BrushSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        onChange.run();
    }

    public int getSelectedBrush() {
        return selectedBrush;
    }

    public void setSelectedBrush(int brush) {
        if (brush < PEN || brush > ERASER) throw new IllegalArgumentException("no brush " + brush);
        this.selectedBrush = brush;
        onChange.run();
    }

    public float getSelectedBrushSize() {
        return sizes[selectedBrush];
    }

    public void setSelectedBrushSize(float size) {
        setBrushSize(selectedBrush, size);
    }

    public float getBrushSize(int brush) {
        return sizes[brush];
    }

    public void setBrushSize(int brush, float size) {
        sizes[brush] = Math.max(0f, Math.min(1f, size));
        onChange.run();
    }
}
