/*
 * Drives AALaunch's camera and photo-picker calls under Robolectric and checks which message
 * reaches the game afterwards. Launch grants the chosen permissions and builds AALaunch. Camera or
 * Pick then builds the AACarema or AAPhoto that AALaunch started, checks its outgoing request and
 * feeds back a result. Answer and Pick read the last game message through Hosts. Gallery is a
 * registered content provider whose paths let the picker tests choose between a DATA column, a
 * cursor without one, and no cursor. Tidy removes /mnt/sdcard after a test if it did not exist
 * before.
 */
package com.bratafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bratafen.Activity.AACarema;
import com.bratafen.Activity.AALaunch;
import com.bratafen.Activity.AAPhoto;
import com.bratafen.Engine.AACommon;
import com.bratafen.agallery.AlbumTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoTest {
    /**
     * Expected folder for camera output: the name given to MFWTakeCamera is appended, so
     * "dir/sub/p.jpg" becomes FILES + "dir/sub/p.jpg".
     */
    private static final String FILES = "/mnt/sdcard/Android/data/com.bratafen/files/";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Action Robolectric records as the started intent when an activity requests runtime
     * permissions; Asked expects it in place of AACarema.
     */
    private static final String ASKING = "android.content.pm.action.REQUEST_PERMISSIONS";
    // AACarema makes its folders under the real /mnt/sdcard: take away what the tests made there
    private static final File SDCARD = new File("/mnt/sdcard");
    /**
     * Read when the instance is built, before the test body runs; JUnit makes a new instance for
     * each test, so every Tidy compares against the state just before its own test.
     */
    private final boolean hadSdcard = SDCARD.exists();

    /** A gallery's provider: rows hold the DATA column (not under /nodata); paths under /none give no cursor. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            // Checked first, so any path under /none yields a null cursor whatever follows it.
            if (uri.getPath().startsWith("/none")) return null;
            // The only column is named _id for /nodata paths, so a lookup of DATA finds nothing;
            // otherwise it is DATA. Either way the single row holds the same path, which the
            // /images/1 test expects back.
            MatrixCursor cursor = new MatrixCursor(new String[]{uri.getPath().startsWith("/nodata") ? "_id" : MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/p.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    @After
    public void Tidy() {
        // A /mnt/sdcard that already existed is left untouched; only one the test created is
        // removed.
        if (!hadSdcard) Delete(SDCARD);
    }

    /**
     * Depth-first: children go before their parent because File.delete fails on a non-empty
     * directory, and listFiles returns null for a plain file, which ends the recursion.
     */
    private static void Delete(File file) {
        File[] inside = file.listFiles();
        if (null != inside) for (File each : inside) Delete(each);
        file.delete();
    }

    private static AALaunch Launch(String... granted) {
        AlbumTest.media(); // the system's media provider: targeting 23, the camera's output is scanned into it
        // Permissions left out of granted stay ungranted, which is how Asked gets a permission
        // request instead of the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Hosts.Launch();
    }

    /** Builds the activity AALaunch started last, as the system would. */
    private static <T extends Activity> T Started(AALaunch launch, Class<T> cls) {
        // getNextStartedActivity consumes the recorded intent, so successive calls see AALaunch's
        // started activities in order.
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with AALaunch's own intent, so the activity sees
        // whatever extras it was given.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The game takes a photo named name: AACarema built, its camera request checked. */
    private static AACarema Camera(AALaunch launch, String name) {
        launch.MFWTakeCamera(name);
        AACarema carema = Started(launch, AACarema.class);
        // Peek rather than get: the request stays recorded so Output and Answer can read the same
        // camera intent later.
        IntentForResult shot = shadowOf(carema).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(100, shot.requestCode);
        return carema;
    }

    /** The file that the camera's output Uri stands for. */
    private static String Output(AACarema carema) {
        Intent shot = shadowOf(carema).peekNextStartedActivityForResult().intent;
        // Resolves the camera's EXTRA_OUTPUT Uri through the content resolver and reads its DATA
        // column; try-with-resources closes the cursor.
        try (Cursor row = carema.getContentResolver().query(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null)) {
            // Fails the test when the output Uri names no row.
            assertTrue(row.moveToFirst());
            return row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
    }

    /** The camera answers resultCode: what reached the game. */
    private static String Answer(AACarema carema, int resultCode) {
        // receiveResult matches the recorded request by its intent and delivers resultCode with a
        // null data intent.
        shadowOf(carema).receiveResult(shadowOf(carema).peekNextStartedActivityForResult().intent, resultCode, null);
        // AACarema finishes after either result, OK or cancelled, as both calls in
        // cameraPhotoReachesGame check.
        assertTrue(carema.isFinishing());
        return Hosts.LastUnityMessage();
    }

    @Test
    public void cameraPhotoReachesGame() {
        AALaunch launch = Launch(STORAGE, CAMERA);
        AACarema carema = Camera(launch, "dir/sub/p.jpg");
        assertEquals(FILES + "dir/sub/p.jpg", Output(carema));
        assertEquals("eBridge_CameraPicture+eResult_Success", Answer(carema, Activity.RESULT_OK));
        // A second photo through the same AALaunch: only the result code differs, and
        // RESULT_CANCELED turns into the Failed message.
        assertEquals("eBridge_CameraPicture+eResult_Failed", Answer(Camera(launch, "p.jpg"), Activity.RESULT_CANCELED));
    }

    /** The game takes a photo with only granted given: the permission request instead of the camera. */
    private static PermissionsRequest Asked(String... granted) {
        AALaunch launch = Launch(granted);
        launch.MFWTakeCamera("p.jpg");
        // With any permission missing, the next started intent is the permission request, not
        // AACarema.
        assertEquals(ASKING, shadowOf(launch).getNextStartedActivity().getAction());
        return shadowOf(launch).getLastRequestedPermission();
    }

    @Test
    public void cameraAsksForTheMissingPermissions() {
        // Nothing granted: both permissions are asked for under AA_PERMISSIONS_CAREMA. Storage
        // already granted: only the camera is asked for, under AA_PERMISSIONS_PHOTO instead.
        PermissionsRequest asked = Asked();
        assertEquals(AACommon.AA_PERMISSIONS_CAREMA, asked.requestCode);
        assertArrayEquals(new String[]{STORAGE, CAMERA}, asked.requestedPermissions);
        asked = Asked(STORAGE);
        assertEquals(AACommon.AA_PERMISSIONS_PHOTO, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
    }

    @Test
    public void cameraSplitsFoldersFromTheName() {
        AALaunch launch = Launch(STORAGE, CAMERA);
        // A leading slash is dropped and the folders before the last slash are kept under FILES; a
        // bare name lands in FILES itself; a name ending in a slash gets bratafen.jpg as its file
        // name.
        assertEquals(FILES + "a/b/c.jpg", Output(Camera(launch, "/a/b/c.jpg")));
        assertEquals(FILES + "c.jpg", Output(Camera(launch, "c.jpg")));
        assertEquals(FILES + "a/bratafen.jpg", Output(Camera(launch, "a/")));
    }

    /** The game picks a photo; the picker answers with picked (none: cancelled). */
    private static String Pick(AALaunch launch, Uri picked) {
        launch.MFWTakePhoto("x.jpg");
        AAPhoto photo = Started(launch, AAPhoto.class);
        // Get rather than peek consumes the request; receiveResult below still matches it by its
        // intent.
        IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(100, pick.requestCode);
        // A null picked stands for backing out of the picker: the result is cancelled and carries
        // no data.
        if (null == picked) {
            shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertTrue(photo.isFinishing());
        return Hosts.LastUnityMessage();
    }

    @Test
    public void pickedPhotoReachesGameWithItsPath() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        AALaunch launch = Launch(STORAGE);
        // Under /images Gallery returns the DATA column, so the game receives the row's path
        // rather than the Uri's.
        assertEquals("eBridge_PhotoPicture+eResult_Success+/sdcard/DCIM/p.jpg",
                Pick(launch, Uri.parse("content://gallery/images/1")));
    }

    @Test
    public void pickedPhotoFallsBackToTheUriPathOrFails() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        AALaunch launch = Launch(STORAGE);
        // No cursor and a cursor without DATA both fall back to the Uri's own path, still as
        // Success; only a cancel gives Failed, with no path appended.
        assertEquals("eBridge_PhotoPicture+eResult_Success+/none/2",
                Pick(launch, Uri.parse("content://gallery/none/2")));
        assertEquals("eBridge_PhotoPicture+eResult_Success+/nodata/3",
                Pick(launch, Uri.parse("content://gallery/nodata/3")));
        assertEquals("eBridge_PhotoPicture+eResult_Failed", Pick(launch, null));
    }
}
