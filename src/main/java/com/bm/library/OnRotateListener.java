package com.bm.library;

/**
 * Callback for a view rotation about its centre; px and py give that centre.
 */
interface OnRotateListener {
    /**
     * Rotate this view's angle. (rotating with center point of this view)
     * @param angle Rotating angle.
     * @param px The x of this view's center point.
     * @param py The y of this view's center point.
     */
    public void onRotate(float angle, float px, float py);
}
