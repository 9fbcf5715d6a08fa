/*
 * TextView that sizes and draws itself to its text's ink bounds, so the tallest glyph touches the
 * top edge and no font ascent or padding is added. measureTextBounds fills the shared textBounds
 * from the current text, typeface and size. onMeasure and onDraw each call it first, because
 * onDraw shifts textBounds in place. super.onDraw is not called, so only this path paints the
 * text.
 */
package com.daldanor.diarynote.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TopAlignedTextView extends AppCompatTextView {
  private final Paint paint = new Paint();
  private final Rect textBounds = new Rect();

  public TopAlignedTextView(Context context) {
    super(context);
  }

  public TopAlignedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TopAlignedTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Refills textBounds before use, since a previous onDraw left it shifted to the origin.
    String text = measureTextBounds();

    // we'll be modifying these so save them
    int savedLeft = textBounds.left;
    // For example, bounds (2, -20, 50, 5) become (0, 0, 48, 25); drawing at x -2 and baseline y 25
    // - 5 = 20 puts the ink's top-left at (0, 0).
    final int savedBottom = textBounds.bottom;

    //make draw bounds to have the top left at 0, 0
    textBounds.offset(-textBounds.left, -textBounds.top);

    //setup paint
    paint.setAntiAlias(true);
    paint.setColor(this.getCurrentTextColor());

    //draw
    canvas.drawText(text, - savedLeft, textBounds.bottom - savedBottom, paint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureTextBounds();
    // Replaces the size super computed with the ink size, plus 1 pixel in width; padding and the
    // measure specs are not applied.
    setMeasuredDimension(textBounds.width() + 1, (- textBounds.top + textBounds.bottom));
  }

  private String measureTextBounds() {
    final String text = this.getText().toString();
    final int textLength = text.length();
    this.paint.setTypeface(this.getTypeface());
    this.paint.setTextSize(this.getTextSize());
    this.paint.getTextBounds(text, 0, textLength, textBounds);
    // Empty text gets zero width here, so onMeasure yields a width of 1.
    if (textLength == 0) {
        textBounds.right = textBounds.left;
    }
    return text;
  }
}
