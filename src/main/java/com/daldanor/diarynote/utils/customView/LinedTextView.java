/*
 * Rules lines behind its text in onDraw. The static drawLines does the work for this view and for
 * LinedEditText; each passes its own reused Rect and Paint, so nothing is allocated per frame.
 */
package com.daldanor.diarynote.utils.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiTextView;

/**
 * An emoji text view ruled like notepaper: a line under every text line, down to the bottom of
 * the view. The lines take the text colour at low alpha until setLineColor.
 */
public class LinedTextView extends EmojiTextView {
    private final Rect rect = new Rect();
    private final Paint paint = new Paint();

    public LinedTextView(Context context) {
        super(context);
        init();
    }

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor((getCurrentTextColor() & 0x00ffffff) | 0x40000000);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLines(this, canvas, rect, paint);
        super.onDraw(canvas);
    }

    /** Rules a line under every text line of the view, down to its bottom (LinedEditText too). */
    static void drawLines(TextView view, Canvas canvas, Rect rect, Paint paint) {
        int lineHeight = view.getLineHeight();
        // Draws enough lines to fill the height even when there is little text. A height of 480
        // with line height 40 gives 12 lines for 3 lines of text, while 15 lines of text give 15.
        // A line height of 0 skips the division.
        int count = Math.max(view.getLineCount(), lineHeight > 0 ? view.getHeight() / lineHeight : 0);
        // Starts at the first line's baseline and steps by the line height. Each line is drawn 1px
        // below its baseline, across the first line's left-to-right bounds.
        int baseline = view.getLineBounds(0, rect);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(rect.left, baseline + 1, rect.right, baseline + 1, paint);
            baseline += lineHeight;
        }
    }
}
