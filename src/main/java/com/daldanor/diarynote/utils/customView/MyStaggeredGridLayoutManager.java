package com.daldanor.diarynote.utils.customView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The layout manager of the home list in its grid form and of the image gallery.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
