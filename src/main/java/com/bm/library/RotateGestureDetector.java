/*
 * Turns two-pointer touch events into rotation deltas. Each event records the angle of the line
 * from pointer 0 to pointer 1, and each later ACTION_MOVE reports the change since the recorded
 * angle, about the pointers' midpoint. mLastAngle is NaN whenever there is no angle to compare
 * against.
 */
package com.bm.library;

import android.view.MotionEvent;

/**
 * Follows the line through the first two pointers and reports how far it turns, in degrees,
 * about the pointers' midpoint.
 */
class RotateGestureDetector {
    private final OnRotateListener mListener;
    private float mLastAngle = Float.NaN;

    RotateGestureDetector(OnRotateListener listener) {
        mListener = listener;
    }

    void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lift, a cancel or fewer than two pointers drops the recorded angle; the next
        // two-pointer event sets a new one without reporting anything.
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastAngle = Float.NaN;
            return;
        }
        float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
        float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(mLastAngle)) {
            float delta = angle - mLastAngle;
            // Wraps the change into -180..180; for example, going from 170 to -170 gives -340,
            // which is reported as +20.
            if (delta > 180) delta -= 360;
            else if (delta < -180) delta += 360;
            if (delta != 0) mListener.onRotate(delta, (x0 + x1) / 2, (y0 + y1) / 2);
        }
        mLastAngle = angle;
    }
}
