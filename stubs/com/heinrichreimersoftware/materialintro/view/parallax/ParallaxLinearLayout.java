// Stand-in for material-intro's parallax layout: a plain LinearLayout (the intro slide's root view).
package com.heinrichreimersoftware.materialintro.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout here, while material-intro's version shifts its children by their parallax
 * factors as the slide scrolls.
 */
public class ParallaxLinearLayout extends LinearLayout {
    public ParallaxLinearLayout(Context context) {
        super(context);
    }

    public ParallaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
