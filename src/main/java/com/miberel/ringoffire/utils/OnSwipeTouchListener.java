/*
 * Passes every touch to a GestureDetector. A fling counts as a downward swipe when it moves more
 * than 100 px down, moves more down than sideways, and is faster than 100 px/s downward; then
 * onSwipeDown runs.
 */
package com.miberel.ringoffire.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a downward fling through onSwipeDown, which callers override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Distance is in pixels; the velocity limit is in the detector's pixels per second.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true keeps the gesture, so the fling that follows is reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: a fling from y 200 to y 350 with 40 px of sideways drift at 500 px/s
                // passes, because 150 > 100, 150 > 40 and 500 > 100. Upward flings have a negative
                // diffY and fail.
                if (diffY > SWIPE_THRESHOLD && diffY > Math.abs(diffX) && velocityY > SWIPE_VELOCITY_THRESHOLD) {
                    onSwipeDown();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's answer, so the down event is reported as handled and the view's
        // own touch handling does not receive it.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onSwipeDown() {
    }
}
