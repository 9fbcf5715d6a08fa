/*
 * Collects shape settings through chained setters and turns them into a GradientDrawable in build.
 * Zero in an int field means "not set", so build skips that setting. cornerRadii takes precedence
 * over cornerRadius, and the gradient colors take effect only when an orientation was given.
 */
package com.daldanor.diarynote.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class GradientDrawableBuilder {

    /**
     * All start at 0, the unset value; as a result color(0) and strokeColor(0) are never applied,
     * and shape(0) or gradientType(0) leave GradientDrawable's own defaults, RECTANGLE and
     * LINEAR_GRADIENT, which are also 0.
     */
    private int cornerRadius,gradientRadius,color,strokeWidth,strokeColor,shape,gradientType,width,height;
    private float[] cornerRadii;
    private int[] colors;
    private GradientDrawable.Orientation orientation;

    public GradientDrawableBuilder() {

    }

    public GradientDrawableBuilder cornerRadius(int radius){
        this.cornerRadius = radius;
        return this;
    }

    public GradientDrawableBuilder gradientRadius(int radius){
        this.gradientRadius = radius;
        return this;
    }

    public GradientDrawableBuilder cornerRadii(float[] radii){
        this.cornerRadii = radii;
        return this;
    }

    public GradientDrawableBuilder color(int color){
        this.color = color;
        return this;
    }

    public GradientDrawableBuilder strokeWidth(int width){
        this.strokeWidth = width;
        return this;
    }

    public GradientDrawableBuilder strokeColor(int color){
        this.strokeColor = color;
        return this;
    }

    public GradientDrawableBuilder shape(int shape){
        this.shape = shape;
        return this;
    }

    /**
     * The colors array is kept by reference and read only in build, so changing it before build
     * changes the result.
     */
    public GradientDrawableBuilder orientation(GradientDrawable.Orientation orientaion,int[] colors){
        this.orientation = orientaion;
        this.colors = colors;
        return this;
    }
    public GradientDrawableBuilder gradientType(int type){
        this.gradientType = type;
        return this;
    }

    public GradientDrawableBuilder size(int width,int height){
        this.width = width;
        this.height = height;
        return this;
    }
    public Drawable build(){

        GradientDrawable gd;
        // Without an orientation any colors passed with it are ignored, and the drawable starts
        // empty.
        if (orientation != null) {
            gd = new GradientDrawable(orientation,colors);
        }else{
            gd = new GradientDrawable();
        }

        if (cornerRadii != null){
            gd.setCornerRadii(cornerRadii);
        }else {
            // Runs even when cornerRadius is 0, so the default build still sets a radius of 0.
            gd.setCornerRadius(cornerRadius);
        }
        if (color != 0) {
            gd.setColor(color);
        }
        // A stroke needs both values non-zero; for example, strokeWidth(2) alone draws no stroke.
        if (strokeWidth != 0 && strokeColor != 0){
            gd.setStroke(strokeWidth,strokeColor);
        }

        if (shape != 0){
            gd.setShape(shape);
        }
        // Both sides must be non-zero, so size(100, 0) leaves the size unset.
        if (width != 0 && height != 0){
            gd.setSize(width,height);
        }

        if (gradientType != 0){
            gd.setGradientType(gradientType);
        }
        if (gradientRadius != 0){
            gd.setGradientRadius(gradientRadius);
        }

        return gd;
    }
}
