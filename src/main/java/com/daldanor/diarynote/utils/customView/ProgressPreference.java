/*
 * Works like ColorPreference. setLoading stores the flag and calls notifyChanged, and each bind
 * rebuilds the row's widget_frame from that flag: it either adds a new 24dp spinning ProgressBar
 * or hides the frame.
 */
package com.daldanor.diarynote.utils.customView;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daldanor.diarynote.utils.AppUtilsKt;

/**
 * A preference that shows a spinning progress bar at its end while setLoading(true) holds.
 */
public class ProgressPreference extends Preference {
    private boolean loading;

    public ProgressPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame == null) return;
        // Emptied on every bind, so a rebound row never holds two spinners or keeps one after
        // setLoading(false).
        widgetFrame.removeAllViews();
        if (loading) {
            int size = AppUtilsKt.dpToPx(24, getContext());
            widgetFrame.addView(new ProgressBar(getContext()), new ViewGroup.LayoutParams(size, size));
        }
        widgetFrame.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
