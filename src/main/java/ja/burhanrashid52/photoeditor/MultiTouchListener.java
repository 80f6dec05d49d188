/*
 * Turns touches on an added view into taps, long presses, drags and pinches. Every event first
 * goes to a GestureDetector for taps and long presses. Unless touch is disabled or the editor's
 * moveEnabled flag is off, one pointer then moves the view by raw screen deltas, and two pointers
 * scale and rotate it against baselines taken when the second pointer lands. The editor listener
 * hears when each gesture starts and ends, along with the view's ViewType tag.
 */
package ja.burhanrashid52.photoeditor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.stickify.stickermaker.R;

/**
 * Touch handling of one added view: a tap and a long press go to the gesture control; while the
 * view is selected and moving is allowed, one finger drags it and two fingers scale and rotate it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public interface OnGestureControl {
        void onClick();

        void onLongClick();
    }

    private static final int[] HANDLES = {
            R.id.imgPhotoEditorClose, R.id.imgPhotoEditorFlip,
            R.id.imgPhotoEditorRotate, R.id.imgPhotoEditorScale};

    private final PhotoEditorView photoEditorView;
    private final OnPhotoEditorListener listener;
    private final GestureDetector gestureDetector;
    private OnGestureControl onGestureControl;
    private boolean touchDisabled;

    private float lastRawX, lastRawY;
    /**
     * Baselines from the moment the second pointer touched: finger distance and angle in parent
     * coordinates, plus the view's scale and rotation at that time.
     */
    private float startSpan, startAngle, startScale, startRotation;

    public MultiTouchListener(View backgroundView, PhotoEditorView photoEditorView, ImageView imageSource,
                              OnPhotoEditorListener listener, String imagePath) {
        this.photoEditorView = photoEditorView;
        this.listener = listener;
        gestureDetector = new GestureDetector(photoEditorView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (onGestureControl != null) {
                            onGestureControl.onClick();
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (onGestureControl != null) {
                            onGestureControl.onLongClick();
                        }
                    }
                });
    }

    public void setOnGestureControl(OnGestureControl onGestureControl) {
        this.onGestureControl = onGestureControl;
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    /**
     * Keeps the handles of a scaled view at their own size on screen.
     */
    public static void refreshLayout(View rootView) {
        // The inverse of the view's scale keeps the handles unscaled on screen: a view at scale 2
        // gets handles at 0.5. A zero scale is treated as 1 to avoid dividing by zero.
        float scale = rootView.getScaleX() == 0 ? 1 : 1 / rootView.getScaleX();
        for (int id : HANDLES) {
            View handle = rootView.findViewById(id);
            if (handle != null) {
                handle.setScaleX(scale);
                handle.setScaleY(scale);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Fed before the checks below, so taps and long presses are still reported while moving is
        // locked.
        gestureDetector.onTouchEvent(event);
        if (touchDisabled || !photoEditorView.moveEnabled) {
            return true;
        }
        // A view without a ViewType tag is reported to the listener as null.
        ViewType viewType = view.getTag() instanceof ViewType ? (ViewType) view.getTag() : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (listener != null) {
                    listener.onStartViewChangeListener(viewType);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    MotionEvent parentEvent = inParent(view, event);
                    startSpan = span(parentEvent);
                    startAngle = angle(parentEvent);
                    parentEvent.recycle();
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Measured in parent coordinates so the view's own scale and rotation do not
                    // distort the span and angle.
                    MotionEvent parentEvent = inParent(view, event);
                    if (startSpan > 0) {
                        // Scale follows the change in finger distance: a start scale of 1, a start
                        // span of 100 px and a current span of 150 px give 1.5. The startSpan
                        // check avoids dividing by zero.
                        float scale = startScale * span(parentEvent) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(PhotoEditorImpl.snapToRightAngle(
                            startRotation + angle(parentEvent) - startAngle));
                    parentEvent.recycle();
                    refreshLayout(view);
                } else {
                    // Raw screen coordinates are used because coordinates local to the view would
                    // shift as the view itself moves.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                MotionEvent upEvent = inParent(view, event);
                // Moves the drag reference from pointer 0's raw position by the parent-space gap
                // between the staying pointer and pointer 0, so the next one-finger move measures
                // from the remaining finger. When pointer 0 lifts, next is 1 and lastRawX becomes
                // raw X plus (x1 minus x0).
                int next = event.getActionIndex() == 0 ? 1 : 0;
                lastRawX = event.getRawX() + upEvent.getX(next) - upEvent.getX(0);
                lastRawY = event.getRawY() + upEvent.getY(next) - upEvent.getY(0);
                upEvent.recycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopViewChangeListener(viewType);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Returns a transformed copy that the caller owns and must recycle.
     */
    private static MotionEvent inParent(View view, MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        copy.transform(view.getMatrix());
        return copy;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /**
     * The angle of the line from pointer 0 to pointer 1, in degrees from atan2, so it lies between
     * -180 and 180.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
