/*
 * A scroll listener that asks getSnapPosition for the snapped item and tells the
 * OnScrollStateListener only when that position differs from the last one reported. The behavior
 * picks the trigger: every onScrolled call, or only the change to SCROLL_STATE_IDLE.
 */
package com.daldanor.diarynote.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Tells the listener each time the snapped position changes: while scrolling, or only once the
 * scroll has settled.
 */
public class SnapScrollListener extends RecyclerView.OnScrollListener {
    public enum Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    private final SnapHelper snapHelper;
    private final OnScrollStateListener listener;
    private final Behavior behavior;
    /**
     * Starts at NO_POSITION, so the first position found is always reported. A NO_POSITION result
     * after a real position would be reported too.
     */
    private int snapPosition = RecyclerView.NO_POSITION;

    public SnapScrollListener(SnapHelper snapHelper, OnScrollStateListener listener, Behavior behavior) {
        this.snapHelper = snapHelper;
        this.listener = listener;
        this.behavior = behavior;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange(recyclerView);
        }
    }

    private void maybeNotifySnapPositionChange(RecyclerView recyclerView) {
        int position = AppUtilsKt.getSnapPosition(snapHelper, recyclerView);
        if (position != snapPosition) {
            // The listener is called before snapPosition is updated.
            listener.notifySelected(position);
            snapPosition = position;
        }
    }
}
