// Stand-in for the drawingview library's brush preview: a sample stroke drawn with the drawing view's selected brush, colour and size.
package com.raed.drawingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.raed.drawingview.brushes.BrushSettings;

public class BrushView extends View {
    private DrawingView drawingView;

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
        drawingView.addPreview(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingView == null) return;
        BrushSettings settings = drawingView.getBrushSettings();
        Paint paint = Brushes.paint(settings, getResources().getDisplayMetrics().density);
        if (settings.getSelectedBrush() == BrushSettings.ERASER) {
            // the eraser shows as a stroke of the drawing's background
            paint.setXfermode(null);
            paint.setColor(drawingView.getDrawingBackground());
        }
        float w = getWidth();
        float h = getHeight();
        float margin = Math.min(paint.getStrokeWidth() / 2 + 1, w / 4);
        Path wave = new Path();
        wave.moveTo(margin, h / 2);
        wave.cubicTo(w / 3, h / 6, 2 * w / 3, 5 * h / 6, w - margin, h / 2);
        canvas.drawPath(wave, paint);
    }
}
