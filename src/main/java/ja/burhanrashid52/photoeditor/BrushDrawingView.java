/*
 * Records finger strokes as paths and draws the committed strokes plus the one in progress. Each
 * stroke gets its own paint when the finger goes down. Finished strokes go on strokes; undo moves
 * the newest to redoStrokes and redo moves it back, while a new stroke empties redoStrokes. The
 * listener hears when each stroke starts and stops, and each add or removal.
 */
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing layer over the source image. In brush mode each touch draws one stroke with the
 * current colour, opacity and size; strokes are undone and redone one at a time.
 */
public class BrushDrawingView extends View {

    /**
     * One drawn line with the paint it was started with, so later colour, size or opacity changes
     * leave it unchanged.
     */
    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * Committed strokes, oldest first; onDraw paints them in this order, so newer strokes cover
     * older ones.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes taken back by undo; the last entry is the next one redo restores.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    /**
     * The stroke being drawn between touch-down and lift, or null when no finger is down.
     */
    private Stroke current;
    private float lastX, lastY;

    private boolean brushDrawingMode;
    private float brushSize = 25;
    /**
     * Passed to Paint.setAlpha, so it runs from 0 to 255; 255 draws fully opaque.
     */
    private int opacity = 255;
    private int brushColor = Color.BLACK;
    private BrushViewChangeListener listener;

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
    }

    public boolean getBrushDrawingMode() {
        return brushDrawingMode;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushViewChangeListener(BrushViewChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes back the last stroke. Returns whether strokes remain.
     */
    public boolean undo() {
        // The listener fires only when a stroke was actually moved, and the result is computed
        // afterwards, so undoing the only stroke returns false.
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
            if (listener != null) {
                listener.onViewRemoved(this);
            }
        }
        return !strokes.isEmpty();
    }

    /**
     * Puts back the last undone stroke. Returns whether more strokes can be redone.
     */
    public boolean redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            invalidate();
            if (listener != null) {
                listener.onViewAdd(this);
            }
        }
        return !redoStrokes.isEmpty();
    }

    public void clearAll() {
        strokes.clear();
        redoStrokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false outside brush mode leaves the touch to whatever lies beneath this layer.
        if (!brushDrawingMode) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(brushSize);
                paint.setColor(brushColor);
                paint.setAlpha(opacity);
                current = new Stroke(new Path(), paint);
                current.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onStartDrawing();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // Curves through the previous point to the midpoint of the previous and
                    // current points, which smooths the line: from (0,0), a move to (10,20) ends
                    // the segment at (5,10).
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    // Closes the path at the lifting point; a cancel commits the stroke just as a
                    // lift does.
                    current.path.lineTo(x, y);
                    strokes.add(current);
                    current = null;
                    // A new stroke makes the undone ones unreachable, so they are dropped.
                    redoStrokes.clear();
                    if (listener != null) {
                        listener.onStopDrawing();
                        listener.onViewAdd(this);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }
}
