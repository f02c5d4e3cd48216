/*
 * Shows an image fitted and centred in the view and, after enable(), lets touch gestures change a
 * separate user transform on top of that fit. mBase holds the fit and mUser holds the gestures'
 * scale, rotation and drag; apply() composes them into mMatrix, the matrix that is drawn. mScale
 * and mDegrees track what the gestures put into mUser. state() reduces mUser to four numbers
 * (scale, degrees, centre offset), and set() rebuilds mUser from them, so animate() interpolates
 * those four numbers between two states. Info objects carry a state in screen coordinates, so this
 * view can animate from or to one taken from this or another PhotoView.
 */
package com.bm.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image is fitted to the view and then, once enable() is called, zoomed by
 * pinch or double tap, dragged when zoomed and turned with two fingers.
 * The user's transform is kept apart from the fit: scale and rotation about the view's centre,
 * then a translation of the image's centre.
 */
public class PhotoView extends ImageView {
    /**
     * The scale a double tap zooms to. Zooming about the tap multiplies the image centre's
     * distance from the tap by DOUBLE_TAP_SCALE / mScale.
     */
    private static final float DOUBLE_TAP_SCALE = 2;

    /**
     * Maps the drawable into the view, either as identity or as the centred fit built in fit(); it
     * is reset on each new drawable or size.
     */
    private final Matrix mBase = new Matrix();
    /**
     * The gestures' transform in view coordinates, applied after mBase; fit() leaves it alone, so
     * a zoom carries over to a new image or a resize.
     */
    private final Matrix mUser = new Matrix();
    /**
     * mBase followed by mUser, rebuilt by apply(); getInfo() also reads it to place the image
     * rectangle.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * The product of all pinch factors, or the value that set() last wrote; 1 means the plain fit,
     * and scrolling is ignored at or below 1.
     */
    private float mScale = 1;
    /**
     * The sum of all rotation deltas, not reduced modulo 360.
     */
    private float mDegrees;
    /**
     * Animation length in milliseconds, handed to ValueAnimator.setDuration.
     */
    private int mAnimaDuring = 300;
    /**
     * Only one animation is kept; animate() cancels the previous one before it starts a new one.
     */
    private ValueAnimator mAnimator;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private RotateGestureDetector mRotateDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, ImageView draws with the matrix given to setImageMatrix and does not apply
        // its own scaling.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Gestures do nothing until this creates the detectors; onTouchEvent checks mScaleDetector for
     * null to tell whether it has run.
     */
    public void enable() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                mScale *= factor;
                // Scaling about the fingers' focus keeps the point under the fingers in place; for
                // example, factor 2 at focus (200, 400) doubles every distance from that point.
                mUser.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        // A double tap zooms by itself; a double tap and drag must not also scale.
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Returning false leaves an unzoomed image where it is, so dragging only works
                // above scale 1.
                if (mScale <= 1) return false;
                // onScroll's distances run from the new position back to the old one, so they are
                // negated to make the image follow the finger.
                mUser.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The target when the image is already zoomed: scale 1 and centred again, keeping
                // the current rotation.
                float[] to = {1, mDegrees, 0, 0};
                if (mScale <= 1) {
                    // Zoom about the tap: the image's centre moves away from the tap by the factor.
                    float factor = DOUBLE_TAP_SCALE / mScale, cx = getWidth() / 2f, cy = getHeight() / 2f;
                    float[] from = state();
                    to[0] = DOUBLE_TAP_SCALE;
                    // The image centre sits at cx + from[2], and zooming about the tap moves it to
                    // tap + factor * (centre - tap). For a 400x800 view, an unzoomed image and a
                    // tap at (100, 400): 100 + 2 * (200 - 100) - 200 = 100 and 400 + 2 * (400 -
                    // 400) - 400 = 0.
                    to[2] = e.getX() + factor * (cx + from[2] - e.getX()) - cx;
                    to[3] = e.getY() + factor * (cy + from[3] - e.getY()) - cy;
                }
                // state() is read here because from only exists in the zoom-in branch.
                animate(state(), to, null);
                return true;
            }
        });
        mRotateDetector = new RotateGestureDetector(new OnRotateListener() {
            @Override
            public void onRotate(float angle, float px, float py) {
                mDegrees += angle;
                mUser.postRotate(angle, px, py);
                apply();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before enable(), the plain ImageView touch handling applies.
        if (mScaleDetector == null) return super.onTouchEvent(event);
        // Every detector sees every event. Returning true keeps the rest of the gesture coming to
        // this view after ACTION_DOWN.
        mRotateDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public Info getInfo() {
        Info info = new Info();
        int[] at = new int[2];
        getLocationOnScreen(at);
        Drawable d = getDrawable();
        // When there is no size or no drawable, mRect stays empty; scale and degrees are filled in
        // either way.
        if (getWidth() > 0 && getHeight() > 0) {
            if (d != null) {
                info.mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                // mMatrix maps drawable pixels to view coordinates, and the offset then turns them
                // into screen coordinates.
                mMatrix.mapRect(info.mRect);
                info.mRect.offset(at[0], at[1]);
            }
        }
        info.mScale = mScale;
        info.mDegrees = mDegrees;
        return info;
    }

    public void animaFrom(Info info) {
        // Starts at the Info's state and ends at the current one, so the image appears to move in
        // from where the Info had it.
        animate(state(info), state(), null);
    }

    public void animaTo(Info info, Runnable completeCallBack) {
        // The runnable runs when the animation ends. It also runs when a later animate() cancels
        // this one, because ValueAnimator.cancel ends the animation too.
        animate(state(), state(info), completeCallBack);
    }

    public void setAnimaDuring(int during) {
        mAnimaDuring = during;
    }

    public int getAnimaDuring() {
        return mAnimaDuring;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before this class's fields exist.
        if (mBase != null) fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-fits to the new size; mUser is not reset.
        fit();
    }

    /** Fits the image inside the view, centred (no fit while the view or the image has no size). */
    private void fit() {
        Drawable d = getDrawable();
        // Resetting first means that an image or view with no size gets identity rather than a
        // stale fit.
        mBase.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // For example, a 200x100 image in a 400x800 view is scaled by 2 and placed at (0,
            // 300)-(400, 500).
            mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Redraws even when only mBase has changed.
        apply();
    }

    private void apply() {
        mMatrix.set(mBase);
        // postConcat makes the user transform act on the fitted result, so gesture coordinates are
        // plain view coordinates.
        mMatrix.postConcat(mUser);
        setImageMatrix(mMatrix);
    }

    /** {scale, degrees, x and y of the image's centre from the view's centre} */
    private float[] state() {
        float[] c = {getWidth() / 2f, getHeight() / 2f};
        // The fit centres the image on the view, so mapping the view centre through mUser gives
        // the image's current centre.
        mUser.mapPoints(c);
        return new float[]{mScale, mDegrees, c[0] - getWidth() / 2f, c[1] - getHeight() / 2f};
    }

    /** The state an Info holds, its image's centre taken from this view's centre on screen. */
    private float[] state(Info info) {
        int[] at = new int[2];
        getLocationOnScreen(at);
        // Converts from screen coordinates to this view's coordinates: subtract the view's screen
        // position, then its centre.
        return new float[]{info.mScale, info.mDegrees,
                info.mRect.centerX() - at[0] - getWidth() / 2f, info.mRect.centerY() - at[1] - getHeight() / 2f};
    }

    private void set(float[] s) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mScale = s[0];
        mDegrees = s[1];
        // Scaling and rotating about the centre leave the centre fixed, so the translation alone
        // puts the image's centre at offset (s[2], s[3]); this is the reverse of state().
        mUser.setScale(s[0], s[0], cx, cy);
        mUser.postRotate(s[1], cx, cy);
        mUser.postTranslate(s[2], s[3]);
        apply();
    }

    private void animate(final float[] from, final float[] to, final Runnable end) {
        // Cancels any running animation so that two animations do not both write mUser.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(mAnimaDuring);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                float[] s = new float[4];
                // Each component is interpolated on its own and linearly; for example, at f = 0.5
                // a scale from 1 to 2 gives 1.5. The path runs through these four numbers, not
                // through the matrix.
                for (int i = 0; i < 4; i++) s[i] = from[i] + (to[i] - from[i]) * f;
                set(s);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) end.run();
            }
        });
        mAnimator.start();
    }
}
