// Stand-in for the crossfader library's sliding pane layout: a SlidingPaneLayout whose side panel holds the full and the mini drawer views.
package com.mikepenz.crossfader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class CrossFadeSlidingPaneLayout extends SlidingPaneLayout {
    public CrossFadeSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossFadeSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // the panel is shown as it is: no fade drawn over it while covered
        setSliderFadeColor(Color.TRANSPARENT);
    }
}
