/*
 * Adds nothing to LinearLayoutManager; the constructor passes orientation and reverseLayout
 * straight to it.
 */
package com.daldanor.diarynote.utils.customView;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the home list in its linear form.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
