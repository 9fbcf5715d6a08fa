/*
 * Shares its drawing with LinedTextView. onDraw rules the lines through LinedTextView.drawLines
 * before super draws the text, so the text sits on top of the lines.
 */
package com.daldanor.diarynote.utils.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.vanniktech.emoji.EmojiEditText;

/**
 * An emoji edit text ruled like notepaper: a line under every text line, down to the bottom of
 * the view. The lines take the text colour at low alpha until setLineColor.
 */
public class LinedEditText extends EmojiEditText {
    private final Rect rect = new Rect();
    private final Paint paint = new Paint();

    public LinedEditText(Context context) {
        super(context);
        init();
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        // Keeps the RGB of the text colour read during construction and sets the alpha to 0x40 (64
        // of 255), so 0xFF333333 becomes 0x40333333. Changing the text colour later leaves the
        // lines as they are.
        paint.setColor((getCurrentTextColor() & 0x00ffffff) | 0x40000000);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LinedTextView.drawLines(this, canvas, rect, paint);
        super.onDraw(canvas);
    }
}
