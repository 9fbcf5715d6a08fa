// Part of the drawingview stand-in: the paint each of the five brushes draws with.
package com.raed.drawingview;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.raed.drawingview.brushes.BrushSettings;

final class Brushes {
    /** Smallest and largest stroke width of each brush, in dp (size 0 and size 1). */
    private static final float[][] WIDTH_DP = {{1f, 40f}, {1f, 16f}, {2f, 48f}, {4f, 80f}, {4f, 80f}};

    private Brushes() {
    }

    static float width(BrushSettings settings, int brush, float density) {
        float[] range = WIDTH_DP[brush];
        return (range[0] + settings.getBrushSize(brush) * (range[1] - range[0])) * density;
    }

    static Paint paint(BrushSettings settings, float density) {
        int brush = settings.getSelectedBrush();
        float width = width(settings, brush, density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(settings.getColor());
        switch (brush) {
            case BrushSettings.PENCIL:
                // grainy, half-covering line
                paint.setAlpha(Color.alpha(settings.getColor()) * 3 / 5);
                break;
            case BrushSettings.CALLIGRAPHY:
                // flat nib
                paint.setStrokeCap(Paint.Cap.SQUARE);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            case BrushSettings.AIR_BRUSH:
                paint.setMaskFilter(new BlurMaskFilter(width / 2, BlurMaskFilter.Blur.NORMAL));
                paint.setAlpha(Color.alpha(settings.getColor()) / 2);
                break;
            case BrushSettings.ERASER:
                // clears the strokes, so the background shows again
                paint.setColor(Color.BLACK);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;
            default:
                break;
        }
        return paint;
    }
}
