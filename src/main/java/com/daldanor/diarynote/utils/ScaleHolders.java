/*
 * Builds PropertyValuesHolders that animate a view's scaleX or scaleY through the given values,
 * for example ofScaleX(1f, 1.2f, 1f) for a pulse.
 */
package com.daldanor.diarynote.utils;

import android.animation.PropertyValuesHolder;

public class ScaleHolders {

    public static PropertyValuesHolder ofScaleX(float... vals){
        return PropertyValuesHolder.ofFloat("scaleX", vals);
    }

    public static PropertyValuesHolder ofScaleY(float... vals){
        return PropertyValuesHolder.ofFloat("scaleY", vals);
    }

}
