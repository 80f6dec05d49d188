/*
 * Turns raw touch events into left and right swipe callbacks. onTouch passes every event to a
 * GestureDetector, and its onFling picks the direction. Users subclass this listener and override
 * onSwipeLeft or onSwipeRight, which do nothing by default.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that tells horizontal flings apart: onSwipeLeft and onSwipeRight.
 */
public class SwipeListener implements View.OnTouchListener {
  /**
   * Both thresholds are in raw pixels (pixels per second for the velocity), not
   * density-independent units.
   */
  private static final int SWIPE_DISTANCE = 100;
  private static final int SWIPE_VELOCITY = 100;
  private final GestureDetector gestureDetector;

  public SwipeListener(Context context) {
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      // Returning true on the down event makes onTouch consume it, so the view keeps receiving the
      // rest of the gesture and a fling can be seen.
      @Override public boolean onDown(MotionEvent e) {
        return true;
      }

      @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
          float velocityY) {
        // The start event can be null when the detector never saw the down event.
        if (e1 == null) {
          return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Example: dx = −150, dy = 40 and velocityX = −800 pass every test, so this is a left
        // swipe. A mostly vertical fling is ignored.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE
            && Math.abs(velocityX) > SWIPE_VELOCITY) {
          if (dx > 0) {
            onSwipeRight();
          } else {
            onSwipeLeft();
          }
          return true;
        }
        return false;
      }
    });
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  public void onSwipeRight() {
  }

  public void onSwipeLeft() {
  }
}
