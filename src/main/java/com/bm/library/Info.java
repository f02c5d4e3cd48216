package com.bm.library;

import android.graphics.RectF;

/**
 * A PhotoView's state: the image's and the view's rectangles on screen, the scale and the rotation.
 */
public class Info {
    final RectF mRect = new RectF();
    final RectF mWidgetRect = new RectF();
    float mScale;
    float mDegrees;
}
