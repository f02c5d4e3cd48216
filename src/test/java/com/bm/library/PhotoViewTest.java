/*
 * Robolectric tests that drive PhotoView with synthetic MotionEvents, advance the main looper in
 * 16 ms steps and compare getInfo() with expected screen rectangles. The first test checks that
 * gestures only act after enable(), then zooms, rotates and drags. The second checks double taps
 * and animaTo/animaFrom, including mid-animation values and the end callback.
 */
package com.bm.library;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    // A 200x100 image in a 400x800 view fits as 400x200 about the centre (200, 400).
    private static final RectF FIT = new RectF(0, 300, 400, 500);

    private static PhotoView view() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        // A 200x100 image, the size that FIT assumes.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        return view;
    }

    private static void layOut(PhotoView view) {
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact 400x800 layout triggers onSizeChanged and so the fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        view.layout(0, 0, 400, 800);
    }

    /** One event with a pointer at each (x, y) pair, then 20 ms pass. */
    private static void send(PhotoView view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1 are given, and only the first n of them are used.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, n, new int[]{0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
        idle(20);
    }

    /** Runs the main looper a frame at a time. */
    private static void idle(long ms) {
        // Steps in 16 ms frames while t is below ms; for example, idle(20) runs two steps, or 32
        // ms.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Two fingers put down at the first frame, moved through the others and lifted. */
    private static void twoFingers(PhotoView view, float[]... frames) {
        float[] last = frames[frames.length - 1];
        send(view, ACTION_DOWN, frames[0][0], frames[0][1]);
        // The second finger goes down with both pointers in the event.
        send(view, MotionEvent.ACTION_POINTER_2_DOWN, frames[0]);
        for (int i = 1; i < frames.length; i++) send(view, ACTION_MOVE, frames[i]);
        send(view, MotionEvent.ACTION_POINTER_2_UP, last);
        send(view, ACTION_UP, last[0], last[1]);
    }

    private static void drag(PhotoView view) {
        send(view, ACTION_DOWN, 200, 400);
        send(view, ACTION_MOVE, 300, 450);
        send(view, ACTION_UP, 300, 450);
    }

    private static void doubleTap(PhotoView view) {
        for (int i = 0; i < 2; i++) {
            send(view, ACTION_DOWN, 100, 400);
            send(view, ACTION_UP, 100, 400);
            // 100 ms between taps keeps the second tap inside the double-tap timeout.
            idle(100);
        }
        // Long enough for the default 300 ms animation to finish.
        idle(900);
    }

    private static void assertState(PhotoView view, float scale, float degrees, RectF rect) {
        Info info = view.getInfo();
        float[] want = {scale, degrees, rect.left, rect.top, rect.right, rect.bottom};
        float[] got = {info.mScale, info.mDegrees, info.mRect.left, info.mRect.top, info.mRect.right, info.mRect.bottom};
        // A tolerance of 0.01 on each value.
        for (int i = 0; i < want.length; i++) assertEquals(want[i], got[i], 0.01);
    }

    private static void assertHalfway(PhotoView view) {
        // idle(150) runs 10 frames, or 160 ms, roughly half of the 300 ms animation, so the scale
        // lies strictly between 1 and 2.
        idle(150);
        float scale = view.getInfo().mScale;
        assertTrue(scale > 1 && scale < 2);
    }

    @Test
    public void pinchZoomsRotatesAndDragsOnlyOnceEnabled() {
        PhotoView view = view();
        layOut(view);
        float[][] pinch = {{100, 400, 300, 400}, {80, 400, 320, 400}, {-40, 400, 440, 400}};
        twoFingers(view, pinch);
        // enable() has not been called yet, so the plain ImageView ignores the pinch.
        assertState(view, 1, 0, FIT);

        view.enable();
        drag(view); // not zoomed, nothing moves
        assertState(view, 1, 0, FIT);
        twoFingers(view, pinch); // span 240 -> 480 about the centre
        // The 400x200 fit doubled to 800x400 about (200, 400).
        assertState(view, 2, 0, new RectF(-200, 200, 600, 600));
        // the line through the fingers turns a quarter about (200, 400)
        twoFingers(view, new float[]{100, 400, 300, 400}, new float[]{200, 300, 200, 500});
        // The 800x400 image turned a quarter turn about its centre becomes 400x800, filling the
        // view.
        assertState(view, 2, 90, new RectF(0, 0, 400, 800));
        drag(view); // zoomed, one finger drags
        // The finger moved by (100, 50), and the image moved by the same amount.
        assertState(view, 2, 90, new RectF(100, 50, 500, 850));
    }

    @Test
    public void doubleTapAndAnimationsMoveBetweenStates() {
        ShadowChoreographer.setPaused(true); // frames run only as the clock reaches them
        PhotoView view = view();
        // Before layout the rectangle is empty and animating to it changes nothing.
        Info before = view.getInfo();
        assertTrue(before.mRect.isEmpty());
        view.enable();
        // animaTo cancels this animation straight away.
        view.animaFrom(before);
        view.animaTo(before, null);
        layOut(view);
        idle(1000);
        assertState(view, 1, 0, FIT);

        // The first double tap zooms twice about the tap, the second fits again.
        Info fit = view.getInfo();
        doubleTap(view);
        // The tap at (100, 400) moves the centre to 100 + 2 * (200 - 100) = 300, so the 800x400
        // image spans -100..700 by 200..600.
        RectF zoomedRect = new RectF(-100, 200, 700, 600);
        assertState(view, 2, 0, zoomedRect);
        Info zoomed = view.getInfo();
        doubleTap(view);
        assertState(view, 1, 0, FIT);

        final boolean[] done = {false};
        // A one-element array lets the lambda change the flag.
        view.animaTo(zoomed, () -> done[0] = true);
        assertHalfway(view);
        assertTrue(!done[0]);
        idle(1000);
        assertTrue(done[0]);
        assertState(view, 2, 0, zoomedRect);
        // Animates from the fit state to the current zoomed state, so the view ends zoomed, as
        // before.
        view.animaFrom(fit);
        assertHalfway(view);
        idle(1000);
        assertState(view, 2, 0, zoomedRect);
    }
}
