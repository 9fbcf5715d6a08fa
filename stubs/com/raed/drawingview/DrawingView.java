// Stand-in for the drawingview library's canvas view: touch strokes with the selected brush over a background colour or bitmap, undo/redo, export as a Bitmap.
package com.raed.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raed.drawingview.brushes.BrushSettings;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {
    public interface OnDrawListener {
        void onDraw();
    }

    private static final class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    private final List<BrushView> previews = new ArrayList<>();
    private final BrushSettings brushSettings = new BrushSettings(this::onBrushSettingsChanged);
    /** Strokes drawn while undo was off: they stay. */
    private final List<Stroke> kept = new ArrayList<>();
    private final List<Stroke> undoStack = new ArrayList<>();
    private final List<Stroke> redoStack = new ArrayList<>();
    private boolean undoAndRedoEnabled;
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundImage;
    private Bitmap strokes;
    private Stroke current;
    private float lastX;
    private float lastY;
    private OnDrawListener onDrawListener;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrushSettings getBrushSettings() {
        return brushSettings;
    }

    void addPreview(BrushView view) {
        previews.add(view);
    }

    private void onBrushSettingsChanged() {
        for (BrushView view : previews) view.invalidate();
    }

    int getDrawingBackground() {
        return backgroundColor;
    }

    public void setUndoAndRedoEnable(boolean enabled) {
        if (!enabled) {
            kept.addAll(undoStack);
            undoStack.clear();
            redoStack.clear();
        }
        undoAndRedoEnabled = enabled;
    }

    public void setDrawingBackground(int color) {
        backgroundColor = color;
        onBrushSettingsChanged();
        invalidate();
    }

    public void setBackgroundImage(Bitmap bitmap) {
        backgroundImage = bitmap;
        invalidate();
    }

    public void setOnDrawListener(OnDrawListener listener) {
        onDrawListener = listener;
    }

    public void undo() {
        if (undoStack.isEmpty()) return;
        redoStack.add(undoStack.remove(undoStack.size() - 1));
        redraw();
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        undoStack.add(redoStack.remove(redoStack.size() - 1));
        redraw();
    }

    public boolean isUndoStackEmpty() {
        return undoStack.isEmpty();
    }

    public boolean isRedoStackEmpty() {
        return redoStack.isEmpty();
    }

    /** The drawing as it shows: background, then the strokes. */
    public Bitmap exportDrawing() {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        drawBackground(canvas, out.getWidth(), out.getHeight());
        if (strokes != null) canvas.drawBitmap(strokes, 0, 0, null);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            redraw();
        }
    }

    /** Paints the kept strokes and the undo stack again onto a cleared stroke layer. */
    private void redraw() {
        if (strokes != null) {
            strokes.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(strokes);
            for (Stroke s : kept) canvas.drawPath(s.path, s.paint);
            for (Stroke s : undoStack) canvas.drawPath(s.path, s.paint);
        }
        invalidate();
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        canvas.drawColor(backgroundColor);
        if (backgroundImage != null && backgroundImage.getWidth() > 0 && backgroundImage.getHeight() > 0) {
            float scale = Math.min(width / (float) backgroundImage.getWidth(), height / (float) backgroundImage.getHeight());
            float w = backgroundImage.getWidth() * scale;
            float h = backgroundImage.getHeight() * scale;
            RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            canvas.drawBitmap(backgroundImage, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas, getWidth(), getHeight());
        // strokes (and the eraser) work on their own layer over the background
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (strokes != null) canvas.drawBitmap(strokes, 0, 0, null);
        if (current != null) canvas.drawPath(current.path, current.paint);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                // a tap leaves a dot
                path.lineTo(x + 0.1f, y);
                current = new Stroke(path, Brushes.paint(brushSettings, getResources().getDisplayMetrics().density));
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) return false;
                current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (current == null) return false;
                current.path.lineTo(x, y);
                finishStroke();
                return true;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void finishStroke() {
        Stroke stroke = current;
        current = null;
        if (undoAndRedoEnabled) {
            undoStack.add(stroke);
            redoStack.clear();
        } else {
            kept.add(stroke);
        }
        if (strokes != null) new Canvas(strokes).drawPath(stroke.path, stroke.paint);
        invalidate();
        if (onDrawListener != null) onDrawListener.onDraw();
    }
}
