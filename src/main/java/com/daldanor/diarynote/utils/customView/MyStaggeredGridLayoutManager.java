/*
 * A StaggeredGridLayoutManager whose only change is turning off predictive item animations. Span
 * count and orientation pass straight to the parent.
 */
package com.daldanor.diarynote.utils.customView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The layout manager of the home list in its grid form and of the image gallery.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    // The image gallery's adapter keys its stable ids by position, which the predictive (pre-layout) pass
    // of an item removal cannot match; the list is laid out without it.
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
