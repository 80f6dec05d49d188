/*
 * Lets the user draw a closed free-hand outline over an image that is scaled to fit the view and
 * centred. Touch moves add points to a list, and onDraw rebuilds a smoothed path from them, drawn
 * as a white dashed stroke under a green one. Releasing the finger either closes the shape or
 * discards it, and reports to the owning activity. getPointsRelativeToSourceImage turns the points
 * into coordinates on the scaled bitmap that getResizedBitmap returns. An optional magnifier is
 * fed each touch and the view's drawing cache.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.example.samplestickerapp.stickermaker.FreeHandCroppingActivity;
import com.example.samplestickerapp.stickermaker.autobgremover.Magnifier;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

public class FreeHandCropView extends View implements View.OnTouchListener {
    private List<Point> points;
    private Paint paint;
    Bitmap bitmap;
    boolean drawn;
    Path path;
    /**
     * True while a stroke may still be closed. It is cleared once a shape is closed, so the next
     * release starts over.
     */
    boolean accepted;
    private Magnifier magnifier;
    Point lastPoint ;
    FreeHandCroppingActivity activity;
    /**
     * Where the scaled bitmap sits in view coordinates; null until the first onDraw.
     */
    Rect bounds;


    public FreeHandCropView(FreeHandCroppingActivity context, Bitmap b) {
        super(context);
        points = new ArrayList<Point>();
        accepted = true;
        lastPoint = null;
        this.activity = context;
        bitmap = b;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        drawn = false;
        path = new Path();
        setDrawingCacheEnabled(true);
    }

    /**
     * True only when a lies strictly within 3 pixels of b on both axes and at least 10 points have
     * been recorded.
     */
    private boolean isNearby(Point a, Point b) {
        if (b.x - (3) < a.x && a.x < b.x + (3)) {
            if (b.y - (3) < a.y && a.y < b.y + (3)) {
                if (points.size() >= (10)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws the same path three times: with a transparent fill, as a 12-pixel white dashed stroke,
     * then as a 6-pixel green dashed stroke over it. paint is left in the green style.
     */
    private void drawPathLayers(Canvas canvas) {
        createPaint();

        canvas.drawPath(path, paint);

        applyOuterStyle();
        canvas.drawPath(path, paint);

        applyInnerStyle();
        canvas.drawPath(path, paint);
    }

    /**
     * Scales to fit inside the bounds while keeping the aspect ratio, and returns the input
     * unchanged when either bound is not positive. For example, 1000 by 500 (ratio 2.0) into 800
     * by 800 (ratio 1.0) fills the width and gives 800 by 400.
     */
    public static Bitmap scaleToFit(Bitmap realImage, int boundWidth, int boundHeight) {
        if (boundHeight <= 0 || boundWidth <= 0) {
            return realImage;
        }
        Bitmap bitmap = realImage;

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        float ratio = (float) imageWidth / imageHeight;

        float canvasRatio = (float) boundWidth / boundHeight;

        if (ratio > canvasRatio) {
            imageWidth = boundWidth;
            imageHeight = (int) (imageWidth / ratio);
        } else {
            imageHeight = boundHeight;
            imageWidth = (int) (imageHeight * ratio);
        }

        bitmap = Bitmap.createScaledBitmap(bitmap,
                imageWidth, imageHeight, true);

        return bitmap;
    }

    private void createPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
    }

    private void applyOuterStyle() {
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);

        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void applyInnerStyle() {
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#00A307"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    void updateMagnifier() {
        // Hands the magnifier the paint left by the last drawPathLayers call.
        magnifier.currentPaint = paint;
        magnifier.setPointSize(5f);
        magnifier.drawMagnifier();
    }

    /**
     * Clears the stroke and makes it acceptable again; invalidate redraws the view without the old
     * path.
     */
    public void resetStroke() {
        points.clear();
        points = new ArrayList<Point>();
        drawn = false;
        accepted = true;
        this.invalidate();
    }
    /**
     * Centres the bitmap in the view: a 1000-pixel-wide bitmap in a 1080-pixel-wide view gets left
     * 40 and right 1040.
     */
    public Rect getBitmapBounds(){
    int left = (this.getWidth() - bitmap.getWidth()) / 2 ;
    int top = ( this.getHeight() - bitmap.getHeight()) / 2 ;
    int right = (bitmap.getWidth()) + left ;
    int bottom = (bitmap.getHeight()) +top ;
    return new Rect(left,top,right,bottom);
    }
    /**
     * Needs bounds, so it must be called after the first onDraw. Each point is clamped into bounds
     * and shifted by the top-left corner; with left 40 and top 100, a touch at (30, 150) becomes
     * (0, 50).
     */
    public List<Point> getPointsRelativeToSourceImage(){
        List<Point> actualPoints = new ArrayList<>();
        for(Point i : this.points){
            Point temp = new Point();
            temp.x =i.x;
            temp.y = i.y;
            if(temp.x<bounds.left){temp.x = bounds.left;}
            if(temp.y<bounds.top){temp.y = bounds.top;}
            if(temp.x>bounds.right){temp.x = bounds.right;}
            if(temp.y>bounds.bottom){temp.y = bounds.bottom;}
            actualPoints.add(new Point(temp.x -bounds.left ,temp.y - bounds.top));
        }
        return actualPoints;
    }

    /**
     * After the first onDraw this is the scaled copy, not the bitmap passed to the constructor.
     */
    public Bitmap getResizedBitmap(){
        return this.bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The scaling and bounds need the view's size, so they are computed on the first draw and
        // kept afterwards.
        if(this.bounds == null) {
            this.bitmap =  scaleToFit(bitmap, this.getWidth()-this.getResources().getDimensionPixelSize(R .dimen.free_hand_crop_image_canvas_margin),
                    this.getHeight()-this.getResources().getDimensionPixelSize(R .dimen.free_hand_crop_image_canvas_margin));
                    this.bounds = getBitmapBounds();
            }
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);

        // draw paths
        boolean initial = true;
        path.reset();
        // Uses every other point: the first starts the path, each later even index is the control
        // point of a quadratic curve ending at the next point, and an even last index is joined
        // with a straight line. With six points: move to p0, curve via p2 to p3, curve via p4 to
        // p5; p1 is not used.
        for (int i = 0; i < points.size(); i += 2) {
            Point start = points.get(i);
            if (initial) {
                path.moveTo(start.x, start.y);
                initial = false;
            } else {

                if (i < points.size() - 1) {
                    Point end = points.get(i + 1);
                    path.quadTo(start.x, start.y, end.x, end.y);
                } else {
                    lastPoint = points.get(i);
                    path.lineTo(start.x, start.y);

                }


            }
        }


        if (magnifier != null) {
            updateMagnifier();
        }
        drawPathLayers(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        /* Only look for movement if the user has *not* lifted his finger off the screen */
        if (event.getAction() != MotionEvent.ACTION_UP) {

            // Points come only from the historical samples, and the current position is appended
            // after the last of them, so an event without history adds nothing.
            for (int i = 0; i < event.getHistorySize(); i++) {

                Point p = new Point();

                p.x = (int) event.getHistoricalX(i);
                p.y = (int) event.getHistoricalY(i);
                points.add(p);

                if (i == event.getHistorySize() - 1) {
                    points.add(new Point((int) event.getX(), (int) event.getY()));
                }
            }

        }
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            activity.onStrokeStarted();
        }
        this.invalidate();

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // A release with more than 25 points that ends away from the start closes the shape by
            // repeating the first point, and tells the activity. One that ends near the start
            // leaves the points and accepted unchanged. A short stroke, or any release after a
            // shape was closed, is cleared.
            if (accepted) {
                /* Strokes with 25 points or fewer are discarded */
                if (points.size() > 25) {
                    Point a = points.get(0);
                    if (!isNearby(a, points.get(points.size() - 1))) {
                        accepted = false;
                        points.add(points.get(0));
                        activity.onStrokeClosed();
                    }
                } else {
                    resetStroke();
                }
            } else {
                resetStroke();
            }
        }

        if (magnifier != null) {
            magnifier.handleTouch(event);
            // The magnifier gets the view's drawing cache, enabled in the constructor, as its
            // image.
            magnifier.setBitmap(this.getDrawingCache());
        }else{
            return super.onTouchEvent(event);
        }

        return true;
    }

    public void setMagnifier(Magnifier magnifier) {

        this.magnifier = magnifier;
        // The magnifier starts from the bitmap held now, which is the scaled copy only if onDraw
        // has already run.
        magnifier.setBitmap(this.bitmap);
    }

}
