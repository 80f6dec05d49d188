/*
 * Shows an image fitted and centred, and lets the user zoom it with two fingers and move it by
 * dragging. One Matrix holds the whole transform: fitImage resets it whenever the drawable or the
 * view size changes, and gestures post-multiply it. getCurrentZoom and getTransForm read the scale
 * and translation back from that matrix, so a view point maps to an image pixel as (viewX −
 * transX) / zoom. For example, at zoom 2 and translation (100, 50), the view point (300, 250) is
 * image pixel (100, 100).
 */
package com.example.samplestickerapp.stickermaker.eraser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image and lets two fingers zoom it; one finger pans it while panning
 * is on. The zoom and the image's top-left offset map view points to image pixels.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * The only transform of the image; every change goes through this object and is then pushed
     * with setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * A scratch array reused by the getters, so reading the matrix does not allocate.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private boolean pan = true;
    /**
     * The pointer position from the previous event; each MOVE event pans by the difference from
     * it.
     */
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required, or setImageMatrix has no visible effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the gesture's focus point keeps the content under the fingers in
                // place.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        imageMatrix.getValues(values);
        // MSCALE_X is the zoom because only uniform scales (setScale(s, s) and postScale(f, f))
        // are ever applied, and there is no rotation.
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        imageMatrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable throws away any earlier zoom and pan.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the image to fit the view, centred. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0, and some drawables report an intrinsic size of -1. In
        // either case fitting waits for a later call.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1080×1920 view and a 540×540 image give scale = min(2, 3.56) = 2, and a
        // translation of (0, (1920 − 1080) / 2 = 420).
        float scale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight());
        // setScale replaces the whole matrix, which drops the old zoom and translation before the
        // new centring is applied.
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag with two or more fingers pans even when panning is off. While a scale
                // gesture is running there is no translation, so the image does not move twice.
                if ((pan || event.getPointerCount() > 1) && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                // The last position is updated even when no pan happens, so turning pan on later
                // causes no jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Always consuming the event keeps the whole gesture coming to this view.
        return true;
    }
}
