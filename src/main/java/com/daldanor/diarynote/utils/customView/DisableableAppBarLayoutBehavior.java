/*
 * Gates both ways the app bar can move under a CoordinatorLayout with a single flag. A
 * DragCallback refuses touch drags, and onStartNestedScroll refuses nested scrolls. Both
 * constructors install the callback; the second is the one used when the behaviour is named in a
 * layout.
 */
package com.daldanor.diarynote.utils.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An app bar behaviour whose scrolling (by nested scroll or by dragging the bar) can be turned
 * off, keeping the bar where it is.
 */
public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private boolean scrollEnabled = true;

    public DisableableAppBarLayoutBehavior() {
        super();
        init();
    }

    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return scrollEnabled;
            }
        });
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only the start of a nested scroll is checked. A scroll that began while scrolling was
        // enabled carries on if the flag is turned off midway.
        return scrollEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
