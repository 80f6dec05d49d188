/*
 * Lets the user trace a freehand outline over a bitmap to mark a region for cutting out. onTouch
 * clamps each touch position to the view and appends it to points, and the first point becomes the
 * anchor; onDraw fits the bitmap to the view and rebuilds a dashed red path from the points on
 * every frame. When a finger lift ends a stroke of more than 25 points, drawing stops, the outline
 * is closed at the anchor and the owning activity's generateMask is called; shorter strokes are
 * cleared by resetStroke. An attached Magnifier receives the bitmap, paint, path and every touch
 * event.
 */
package com.example.samplestickerapp.stickermaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.samplestickerapp.stickermaker.autobgremover.Magnifier;

import java.util.ArrayList;
import java.util.List;

public class FreeHandCropView extends View implements View.OnTouchListener {

    private Paint strokePaint;
    private List<Point> points;
    private Magnifier magnifier;
    FreeHandCroppingActivity activity;

    /**
     * Cleared once an outline is accepted; while false, touches add no points, and the next lift
     * calls resetStroke.
     */
    boolean drawingEnabled =true;
    /**
     * First point of the stroke; later points that come close to it are replaced by this same
     * object.
     */
    Point anchorPoint = null;
    boolean anchorSet = false;
    Path path;
    /**
     * Set on each lift, and by onDraw to the trailing point it draws with lineTo.
     */
    Point lastPoint = null;

    Bitmap resizedBitmap;
    public FreeHandCropView(FreeHandCroppingActivity activity, Bitmap resizedBitmap) {
        super(activity);
        this.activity = activity;
        this.resizedBitmap = resizedBitmap;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        strokePaint.setStrokeWidth(5.0f);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        setOnTouchListener(this);

        points = new ArrayList<>();

        anchorSet = false;
        path = new Path();
    }

    /**
     * True only when newPoint lies strictly inside 3 pixels of the anchor on both axes and at
     * least 10 points exist, so the start of a stroke cannot snap to itself. E.g. with anchor
     * (100,100), (102,98) is near, but (103,100) and (102,97) are not, because the bounds are
     * exclusive.
     */
    private boolean isNearPoint(Point anchorPoint, Point newPoint) {

        int px1 = anchorPoint.x;
        int py1 = anchorPoint.y;
        int px2 = newPoint.x;
        int py2 = newPoint.y;

        int scanSize = 3;

        int minX = px1 - scanSize;
        int maxX = px1 + scanSize;

        int minY = py1 - scanSize;
        int maxY = py1 + scanSize;

        if (  minX < px2 && px2 < maxX  &&  minY < py2 && py2 < maxY) {

            return points.size() >= 10;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // Clamping keeps points inside the view even when the finger slides past its edges.
        if(point.x < 0) point.x = 0;
        if(point.y < 0) point.y = 0;
        if(point.x > view.getWidth()) point.x = view.getWidth();
        if(point.y > view.getHeight()) point.y = view.getHeight();

        if(drawingEnabled) {
            if(anchorSet) {
                // Snap to the start point when the stroke comes back close to it
                if(isNearPoint(anchorPoint, point)) {
                    points.add(anchorPoint);
                } else {
                    points.add(point);
                }
            } else {
                points.add(point);
            }

            if(!anchorSet) {
                anchorPoint = point;
                anchorSet = true;
            }
        }

        invalidate();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastPoint = point;
            if(drawingEnabled) {
                // A lift after more than 25 points disables drawing, closes the outline with the
                // anchor (unless the lift snapped onto it already) and asks for the mask. Shorter
                // strokes are thrown away.
                if (points.size() > 25) {
                    drawingEnabled = false;
                    if (!isNearPoint(anchorPoint, lastPoint)) {
                        points.add(anchorPoint);
                    }
                    activity.generateMask();
                } else {
                    resetStroke();
                }
            } else {
                // A lift after an outline was accepted discards it, so the next touch starts a
                // fresh stroke.
                resetStroke();
            }
        }
        if (magnifier != null) {
            magnifier.handleTouch(event);
        }
        return true;
    }

    /**
     * Hands the current paint and path to the magnifier; callers must check that magnifier is
     * non-null first.
     */
    void updateMagnifier() {
        this.magnifier.currentPaint = this.strokePaint;
        this.magnifier.currentPath = this.path;
        this.magnifier.setPointSize(5.0f);
        this.magnifier.updateMagnifier();
    }

    /** Clears the outline so a new one can be drawn. */
    public void reset() {
        resetStroke();
    }

    /**
     * Also rebuilds the paint with width 7 instead of the constructor's 5, so strokes drawn after
     * a reset are thicker. The points list is replaced, so a list obtained earlier from getPoints
     * stops tracking the stroke.
     */
    public void resetStroke() {

        points.clear();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        strokePaint.setStrokeWidth(7.0f);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        points = new ArrayList<>();
        anchorSet = false;
        drawingEnabled = true;

        invalidate();
    }

    /**
     * Scales the bitmap to the largest size that fits width by height while keeping its aspect
     * ratio. E.g. 2000x1000 into 1000x1000: 1.0 is not above 2.0, so the height becomes 1000/2 =
     * 500, giving 1000x500. Non-positive sizes, as before layout, return the bitmap unchanged.
     */
    public Bitmap fitBitmap(Bitmap originalBitmap, int width, int height) {
        if (height <= 0 || width <= 0) {
            return originalBitmap;
        }
        float widthToHeight = (float) originalBitmap.getWidth() / (float) originalBitmap.getHeight();
        int newWidth = width;
        int newHeight = height;
        if ((float) width / (float) height > widthToHeight) {
            newWidth = (int) (newHeight * widthToHeight);
        } else {
            newHeight = (int) (newWidth / widthToHeight);
        }
        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Point> getPoints() {
        return points;
    }

    public Bitmap getResizedBitmap() {
        return resizedBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Refits only when the width differs, so a fitted bitmap is reused on later frames. The
        // magnifier is given the new bitmap so both show the same pixels.
        if(resizedBitmap.getWidth() != getWidth()) {
            resizedBitmap = fitBitmap(resizedBitmap, getWidth(), getHeight());
            if (magnifier != null) {
                magnifier.setBitmap(resizedBitmap);
            }
        }
        canvas.drawBitmap(resizedBitmap, 0, 0, null);
        // Sizes the view to the fitted bitmap, so clamped touch points stay inside the image.
        setLayoutParams(new LinearLayout.LayoutParams(resizedBitmap.getWidth(), resizedBitmap.getHeight()));
        path.reset();
        boolean first = true;
        // Walks the points two at a time. Index 0 is moveTo, each later even index is a quad
        // control point ending at the next point, and a final point with no partner gets lineTo.
        // E.g. with 5 points: moveTo p0, quadTo(p2,p3), lineTo p4; p1 is never used.
        for(int i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);
            if(first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if(i < points.size() - 1){
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                lastPoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        if (this.magnifier != null) {
            updateMagnifier();
        }
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The magnifier receives the bitmap at once and a refitted one from onDraw later.
     */
    public void setMagnifier(Magnifier magnifier) {
        this.magnifier = magnifier;
        this.magnifier.setBitmap(resizedBitmap);
    }
}
