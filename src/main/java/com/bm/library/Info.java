package com.bm.library;

import android.graphics.RectF;

/**
 * A PhotoView's state: the image's rectangle on screen, the scale and the rotation.
 */
public class Info {
    /**
     * Screen coordinates; left empty when the view has no size or no drawable.
     */
    final RectF mRect = new RectF();
    float mScale;
    float mDegrees;
}
