/*
 * Exercises the QR scanner activity with code images built by QRCodeWriter from TEXT. Each image
 * becomes an NV21 camera frame fed through the preview callback, or PNG bytes served to the image
 * picker. Surface opens the camera by firing the preview surface's callbacks and fixes the preview
 * size. Idle drains the decode thread's looper and then the main looper, since decoding runs on
 * the first and its outcome is handled on the second. The tests check the result handed back to
 * AALaunch, the retry after a frame without a code, the release of camera and decode thread on
 * pause, and decoding of picked images.
 */
package com.bratafen.Plugins.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bratafen.Activity.AALaunch;
import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AACommonUtil;
import com.bratafen.Hosts;
import com.bratafen.Plugins.zxing.ZXingIDs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Text encoded into every code image; each test expects it back unchanged.
     */
    private static final String TEXT = "https://bratafen.example/qr?id=42";
    /**
     * Side length in pixels of the code, the PNG and the preview frame; Surface sets the preview
     * size to match.
     */
    private static final int SIZE = 200;

    private static BitMatrix Qr() throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, SIZE, SIZE);
    }

    /** NV21 frame: Y plane 0 (module) / 255, then the UV plane of 128s. */
    private static byte[] Nv21(BitMatrix m) {
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane:
        // 200 * 200 * 3 / 2 = 60000 bytes.
        byte[] data = new byte[SIZE * SIZE * 3 / 2];
        // 128 is neutral chroma; the loop overwrites the first SIZE * SIZE bytes, the luminance,
        // so only the chroma plane keeps it.
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Dark modules become 0 and everything else 255; a null matrix gives an all-white
                // frame that holds no code.
                data[y * SIZE + x] = (byte) (m != null && m.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    /** PNG bytes of the code, or of a white square for null. */
    private static byte[] Png(BitMatrix m) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Opaque black for modules and opaque white elsewhere, so a null matrix gives a
                // plain white square.
                bitmap.setPixel(x, y, m != null && m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so module colours survive exactly; the quality argument has no effect
        // for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The preview surface comes up: the camera opens and shows SIZE x SIZE frames. */
    private static ShadowCamera Surface(CaptureActivity capture) {
        SurfaceView view = capture.findViewById(AACommonUtil.GetResIDName(AACommon.M_PREVIEW_VIEW, "id", capture));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the holder's callback list does not
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reads the camera the activity opened in response to surfaceCreated through its private
        // field.
        Camera camera = ReflectionHelpers.getField(capture, "m_Camera");
        Camera.Parameters parameters = camera.getParameters();
        // Forces a SIZE x SIZE preview so it matches the frames that Nv21 builds.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        // Runs what the activity posted to the main thread while opening the camera; the second
        // test checks previewing right after this.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(camera);
    }

    /** Lets the decode thread, then the UI thread, finish their work. */
    private static void Idle(CaptureActivity capture) {
        Handler decode = ReflectionHelpers.getField(capture, "m_DecodeHandler");
        // Decode thread first: whatever it posts to the main thread is then run by the second
        // idle.
        shadowOf(decode.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedCodeReachesTheGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AALaunch launch = Hosts.Launch();
        launch.MFKOpenQRCode();
        IntentForResult started = shadowOf(launch).getNextStartedActivityForResult();
        // 1005 is the request code AALaunch uses for the scanner; the result is fed back under
        // that request below.
        assertEquals(1005, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup();
        CaptureActivity capture = controller.get();
        Surface(capture).invokePreviewCallback(Nv21(Qr()));
        Idle(capture);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(TEXT, result.getStringExtra(ZXingIDs.DECODED_CONTENT_KEY));
        // Pausing releases the camera and stops the decode thread, as
        // frameWithoutCodeAsksForTheNextUntilTheScreenIsLeft checks.
        controller.pause();

        // Hands the scanner's own result intent back to AALaunch, so the decoded text travels all
        // the way to the game message.
        shadowOf(launch).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("eBridge_QrCode+eResult_Success+" + TEXT, Hosts.LastUnityMessage());
    }

    @Test
    public void frameWithoutCodeAsksForTheNextUntilTheScreenIsLeft() {
        // Built without an intent, the scanner runs on its own, with no AALaunch behind it.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        ShadowCamera camera = Surface(capture);
        assertTrue(camera.isPreviewing());
        camera.invokePreviewCallback(Nv21(null));
        // the one-shot callback is used up; the scanner must set a new one
        ReflectionHelpers.setField(camera, "previewCallback", null);
        Idle(capture);
        // A frame without a code makes the scanner ask for another frame instead of finishing.
        assertNotNull(ReflectionHelpers.getField(camera, "previewCallback"));
        assertFalse(capture.isFinishing());

        Handler decode = ReflectionHelpers.getField(capture, "m_DecodeHandler");
        // Pause stops the preview, releases the camera and lets the decode thread end.
        controller.pause();
        assertFalse(camera.isPreviewing());
        assertTrue(camera.isReleased());
        assertFalse(decode.getLooper().getThread().isAlive());
    }

    @Test
    public void pickedImageIsDecoded() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Clicking the photo button opens the image picker.
        capture.findViewById(AACommonUtil.GetResIDName(AACommon.M_CAPTURE_IMAGEVIEW_PHOTO, "id", capture)).performClick();
        IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri blank = Uri.parse("content://media/external/images/media/1");
        Uri code = Uri.parse("content://media/external/images/media/2");
        // Each Uri is answered from registered bytes: a white square for blank, the code image for
        // code.
        shadowOf(capture.getContentResolver()).registerInputStream(blank, new ByteArrayInputStream(Png(null)));
        shadowOf(capture.getContentResolver()).registerInputStream(code, new ByteArrayInputStream(Png(Qr())));

        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(blank));
        // The picked image's outcome is handled on the main thread; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // A blank image only shows this toast and keeps the scanner open with no result set.
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        assertNull(shadowOf(capture).getResultIntent());

        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(code));
        shadowOf(Looper.getMainLooper()).idle();
        // The code image finishes the scanner with the same kind of result a camera frame gives.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(TEXT, shadowOf(capture).getResultIntent().getStringExtra(ZXingIDs.DECODED_CONTENT_KEY));
    }
}
