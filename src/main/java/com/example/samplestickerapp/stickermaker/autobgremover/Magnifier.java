/*
 * Draws a round, magnified view of the source bitmap and the user's strokes around a touch point,
 * in a 600-pixel ImageView that moves to the left when the finger is under it. setBitmap must be
 * called first to create the working bitmaps; until then, start only records state and
 * updateMagnifier does nothing. handleTouch stores the touch point and shows or hides the lens.
 * drawMagnifier rebuilds the image: it draws every stroke and the current path onto a bitmap the
 * size of the source, then copies a square around the touch point from both bitmaps, scaled up
 * three times, into a circular clip.
 */
package com.example.samplestickerapp.stickermaker.autobgremover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.stickify.stickermaker.R;

import java.util.Stack;

public class Magnifier extends ImageView {
    Bitmap magnifierBitmap, pathBitmap;
    Canvas magnifierCanvas, pathCanvas;
    public int displayWidth;
    Path clipPath;
    RectF bitmapRect;
    private PointF touchPoint;
    private Paint ringPaint;
    private Bitmap sourceBitmap;
    private boolean active = false;
    /**
     * These are placeholders until setBitmap replaces them. start uses them to centre the touch
     * point, so before setBitmap the point is (2, 2).
     */
    private int sourceHeight = 5, sourceWidth = 5;

    /**
     * Holds MaskEraser.Stroke objects, and drawMagnifier casts each element to that type.
     */
    public Stack strokes = new Stack();

    public Path currentPath = new Path();
    public Paint currentPaint = new Paint();
    /**
     * Brush size in source pixels. The ring is drawn at three times this radius to match the lens
     * scale.
     */
    private float pointSize = 25;

    public Magnifier(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void moveToLeft() {
        setTranslationX(0);
    }

    private void moveToRight() {
        setTranslationX(getTopRightPositionX());
    }

    private void init() {
        touchPoint = new PointF(0, 0);
        ringPaint = new Paint();
    }

    private boolean isTouchInCorner() {
        // True when the touch lies right of the magnifier's right-hand position and within the
        // magnifier's height from the top, where the lens would cover the finger.
        return touchPoint.x > getTopRightPositionX() && touchPoint.y < getHeight();
    }

    private void updatePosition() {
        if (isTouchInCorner()) {
            moveToLeft();
        } else {
            moveToRight();
        }
    }

    private int getTopRightPositionX() {
        View view = (View) getParent();
        // The parent's inner width minus this view's width and the end margin gives the x offset
        // that places the lens at the right edge.
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()
                - getWidth() - getResources().getDimensionPixelSize(R.dimen.magnifier_margin_end);
    }

    public void drawMagnifier() {
        // Both bitmaps are cleared on every call, so all strokes are redrawn from the stack each
        // time.
        magnifierBitmap.eraseColor(Color.TRANSPARENT);
        pathBitmap.eraseColor(Color.TRANSPARENT);

        if (!active) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        for (Object o : strokes) {
            MaskEraser.Stroke tempPath = (MaskEraser.Stroke) o;
            pathCanvas.drawPath(tempPath.getPath(), tempPath.getPaint());
        }
        pathCanvas.drawPath(currentPath, currentPaint);
        magnifierCanvas.clipPath(clipPath);
        // A 200 by 200 square centred on the touch point is mapped onto the 600 by 600 lens, a
        // threefold zoom. For example, a touch at (150, 150) shows source pixels 50 to 250 on each
        // axis.
        RectF magRect = new RectF(touchPoint.x - 100, touchPoint.y - 100, touchPoint.x + 100, touchPoint.y + 100);
        Rect magRectInt = new Rect();
        magRect.round(magRectInt);
        magnifierCanvas.drawBitmap(sourceBitmap, magRectInt, bitmapRect, null);
        magnifierCanvas.drawBitmap(pathBitmap, magRectInt, bitmapRect, null);
        // drawCircle
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setShadowLayer(21, 0, 0, Color.BLACK);
        ringPaint.setStrokeWidth(18);
        // (300, 300) is the middle of the lens. With the default pointSize of 25, the ring radius
        // is 75 lens pixels, which is 25 source pixels at the threefold zoom.
        magnifierCanvas.drawCircle(300, 300, 3 * pointSize, ringPaint);
        updatePosition();
        setImageBitmap(magnifierBitmap);
    }

    public void start(float ps) {
        pointSize = ps;
        touchPoint.y = sourceHeight / 2;
        touchPoint.x = sourceWidth / 2;
        active = true;
        // Without setBitmap there are no working bitmaps, so only the state is stored.
        if (magnifierBitmap == null) return;
        drawMagnifier();
    }

    public boolean handleTouch(MotionEvent motionEvent) {
        int eventAction = motionEvent.getAction();
        touchPoint.x = motionEvent.getX();
        touchPoint.y = motionEvent.getY();
        // Every action returns true, so the event counts as handled. Only the point and the active
        // flag change here; the image itself is rebuilt by drawMagnifier.
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                active = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        sourceWidth = bitmap.getWidth();
        sourceHeight = bitmap.getHeight();
        // The lens is fixed at 600 pixels whatever the source size. The path bitmap matches the
        // source, so stroke coordinates are drawn unchanged.
        magnifierBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        pathBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        magnifierCanvas = new Canvas(magnifierBitmap);
        pathCanvas = new Canvas(pathBitmap);
        clipPath = new Path();
        bitmapRect = new RectF(0, 0, 600, 600);
        // A corner radius of half the side turns the square into a circle, which becomes the lens
        // clip.
        clipPath.addRoundRect(bitmapRect, 300, 300, Path.Direction.CW);
    }

    public void setDisplayWidth(int width) {
        displayWidth = width;
    }

    /** Redraws the magnifier around the current touch point. */
    public void updateMagnifier() {
        if (magnifierBitmap != null) drawMagnifier();
    }

    public void setPointSize(float ps) {
        pointSize = ps;
    }
}
