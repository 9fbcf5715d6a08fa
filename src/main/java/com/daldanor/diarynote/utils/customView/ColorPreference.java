/*
 * A framework Preference that draws a round swatch into the row's widget_frame whenever the row is
 * bound. setColor stores the colour and calls notifyChanged, which makes the list rebind the row
 * so that onBindView picks up the new value.
 */
package com.daldanor.diarynote.utils.customView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.daldanor.diarynote.utils.AppUtilsKt;
import com.daldanor.diarynote.utils.GradientDrawableBuilder;

/**
 * A preference showing a colour swatch at its end. It stores nothing; the caller keeps the colour
 * and passes it in with setColor (null shows no swatch).
 */
public class ColorPreference extends Preference {
    private Integer color;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(Integer color) {
        this.color = color;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame == null) return;
        // Rows are rebound and reused, so the frame is emptied first. Otherwise swatches would
        // pile up, or a cleared colour would stay visible.
        widgetFrame.removeAllViews();
        if (color != null) {
            int size = AppUtilsKt.dpToPx(32, getContext());
            View swatch = new View(getContext());
            swatch.setBackground(new GradientDrawableBuilder().shape(GradientDrawable.OVAL).color(color).build());
            widgetFrame.addView(swatch, new ViewGroup.LayoutParams(size, size));
        }
        // Hiding the frame when there is no swatch lets the title and summary take its width.
        widgetFrame.setVisibility(color != null ? View.VISIBLE : View.GONE);
    }
}
