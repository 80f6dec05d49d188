/*
 * setImages must run before touches or drawing, because it keeps a mutable mask the size of the
 * image and a Canvas on it. Touches are divided by scale() into image pixels. ACTION_DOWN pushes a
 * new Stroke, moves extend its path, and ACTION_UP or ACTION_CANCEL draws it into the mask. onDraw
 * shows getResult, which sets each pixel's alpha from the mask's brightness. The stroke stack is
 * shared by reference with the Magnifier, and undo rebuilds the mask from an original the caller
 * supplies.
 */
package com.example.samplestickerapp.stickermaker.autobgremover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

/**
 * Shows an image through its mask and lets the user paint the mask: erase mode paints it black
 * (background), restore mode white (subject). Strokes are kept for the magnifier and for undo.
 */
public class MaskEraser extends View {
    /** One brush stroke: its path and the paint it was drawn with. */
    public static class Stroke {
        private final Path path;
        private final Paint paint;

        public Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        public Path getPath() {
            return path;
        }

        public Paint getPaint() {
            return paint;
        }
    }

    private Bitmap image;
    private Bitmap mask;
    private Canvas maskCanvas;
    /**
     * The stroke in progress is included, since it is pushed on touch-down.
     */
    private final Stack<Stroke> strokes = new Stack<>();
    /**
     * This is non-null only between touch-down and touch-up, and it is then the path of the top
     * stroke.
     */
    private Path currentPath;
    private boolean restoreMode;
    private float brushSize = 40f;
    private Magnifier magnifier;

    public MaskEraser(Context context) {
        super(context);
    }

    public MaskEraser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(Bitmap image, Bitmap mask) {
        this.image = image;
        // The mask is scaled to the image so that pixel index i matches in getResult, and it is
        // copied mutable because a Canvas can only draw into a mutable bitmap.
        this.mask = BitmapScaler.scaleBitmap(mask, image.getWidth(), image.getHeight()).copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(this.mask);
        strokes.clear();
        invalidate();
    }

    public void setMagnifier(Magnifier magnifier) {
        this.magnifier = magnifier;
        // setImages must come first, or the magnifier gets a null image.
        magnifier.setBitmap(image);
        // It gets the same stack object, so later pushes and pops show in the magnifier too.
        magnifier.strokes = strokes;
    }

    public void setRestoreMode(boolean restoreMode) {
        this.restoreMode = restoreMode;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    private Paint brush() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is in image pixels, so on screen it appears multiplied by scale().
        paint.setStrokeWidth(brushSize);
        paint.setColor(restoreMode ? Color.WHITE : Color.BLACK);
        return paint;
    }

    /** Undoes the last stroke by redrawing the rest over the mask as it was before them. */
    public boolean undo(Bitmap originalMask) {
        if (strokes.isEmpty()) return false;
        strokes.pop();
        // Strokes already drawn into the mask can't be taken out, so the mask restarts from the
        // original and the remaining strokes are replayed in order.
        mask = BitmapScaler.scaleBitmap(originalMask, image.getWidth(), image.getHeight()).copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(mask);
        for (Stroke stroke : strokes) maskCanvas.drawPath(stroke.getPath(), stroke.getPaint());
        invalidate();
        return true;
    }

    private float scale() {
        // This is the fit factor, for example a 1080x1500 view and a 512x512 image give min(2.11,
        // 2.93) = 2.11. It is 1 before layout.
        return image == null || getWidth() == 0 ? 1f : Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) return false;
        float s = scale();
        // At s = 2.11, a touch at x = 540 maps to image x 256.
        float x = event.getX() / s, y = event.getY() / s;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // The paint is fixed at touch-down, so mode or size changes during a stroke don't
                // affect it.
                strokes.push(new Stroke(currentPath, brush()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) currentPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) maskCanvas.drawPath(currentPath, strokes.peek().getPaint());
                currentPath = null;
                break;
        }
        // The magnifier gets the raw event in view coordinates.
        if (magnifier != null) {
            magnifier.handleTouch(event);
            magnifier.drawMagnifier();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        canvas.save();
        float s = scale();
        canvas.scale(s, s);
        // getResult builds a new full-size bitmap on every frame.
        canvas.drawBitmap(getResult(), 0, 0, null);
        // The unfinished stroke is drawn in its brush colour until touch-up draws it into the
        // mask.
        if (currentPath != null) canvas.drawPath(currentPath, strokes.peek().getPaint());
        canvas.restore();
    }

    /** The image with every pixel the mask marks black made transparent. */
    public Bitmap getResult() {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        int[] m = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        mask.getPixels(m, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            // level is the mean of the mask's RGB and ignores mask alpha. For example, image alpha
            // 255 under a mid-grey mask of 128 gives alpha 128.
            int level = (((m[i] >> 16) & 0xff) + ((m[i] >> 8) & 0xff) + (m[i] & 0xff)) / 3;
            int alpha = ((px[i] >>> 24) * level) / 255;
            px[i] = (alpha << 24) | (px[i] & 0xffffff);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
