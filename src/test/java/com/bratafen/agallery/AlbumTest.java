/*
 * Tests the album screens and AlbumHelper against a fake MediaStore provider whose rows each test
 * sets. PNG files of known sizes are written to the cache folder and listed as rows. One test
 * walks from AALaunch's photo call through the bucket grid, a bucket's image grid and the full
 * image view, opening each started intent by hand. The other checks that rows group into buckets
 * and that a refresh rewrites the same list.
 */
package com.bratafen.agallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratafen.Activity.AALaunch;
import com.bratafen.Hosts;
import com.bratafen.agallery.activity.DragImageViewActivity;
import com.bratafen.agallery.activity.MainPhotoAibumActivity;
import com.bratafen.agallery.activity.PhotoAibumImageGridActivity;
import com.bratafen.agallery.model.ImageBucket;
import com.bratafen.agallery.utils.AlbumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /** MediaStore stand-in: a query gets the rows set here, or the one row whose _id ends its Uri. */
    public static class Media extends ContentProvider {
        /**
         * Empty until a test sets it, so a query then returns a cursor with the columns but no
         * rows.
         */
        Object[][] rows = {};
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id", "bucket_id", "bucket_display_name", "_data", "title", "_size", "datetaken" });
            String id = u.getLastPathSegment();
            // A numeric last segment, as in a Uri built by ContentUris, narrows the answer to the
            // row with that _id; any other Uri gets every row.
            for (Object[] row : rows) if (!id.matches("\\d+") || id.equals(row[0].toString())) c.addRow(row);
            return c;
        }
        /** The system's media scan (MediaStore.scanFile): the file arg becomes a row, answered by its Uri. */
        public Bundle call(String method, String arg, Bundle extras) {
            // Grows the table by one: with three rows, arg becomes row 4 in the Camera bucket and
            // the Uri handed back ends in /4, which a query then answers with that row alone.
            rows = Arrays.copyOf(rows, rows.length + 1);
            rows[rows.length - 1] = row(rows.length, "Camera", arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), rows.length));
            return out;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    public static Media media() {
        // Registers the provider under MediaStore's authority so the app's queries on media Uris
        // reach it; the returned instance lets a test set rows afterwards.
        return Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get();
    }

    static String png(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills all w x h pixels with one colour before saving as PNG, so the decoded file has
        // exactly those dimensions.
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f.getPath();
    }

    static Object[] row(int id, String bucket, String path) {
        // Values follow the cursor's columns: bucket_id is the bucket name's hash, so same-named
        // rows share a bucket, and row(3, ...) gives title img3, size 103 and datetaken 3000.
        return new Object[] { id, bucket.hashCode(), bucket, path, "img" + id, 100 + id, 1000L * id };
    }

    static <T extends Activity> T open(Class<T> cls, Intent started) {
        // Fails unless the intent names cls, then creates, starts and resumes the activity with it
        // and runs its posted work.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View find(View v, String name) {
        return v.findViewById(v.getResources().getIdentifier(name, "id", v.getContext().getPackageName()));
    }

    static GridView grid(Activity a) {
        return (GridView) find(a.getWindow().getDecorView(), "gridview");
    }

    @Test
    public void showPhotoWalksBucketsGridAndImage() throws Exception {
        String a1 = png("a1.png", 60, 40), a2 = png("a2.png", 30, 50), b1 = png("b1.png", 20, 20);
        media().rows = new Object[][] { row(1, "Camera", a1), row(2, "Shots", b1), row(3, "Camera", a2) };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AALaunch launch = Hosts.Launch();
        launch.MFWShowPhoto();

        MainPhotoAibumActivity album = open(MainPhotoAibumActivity.class, shadowOf(launch).getNextStartedActivity());
        GridView buckets = grid(album);
        // Three rows make two buckets in first-seen order: Camera holds a1 and a2, Shots holds b1;
        // each cell shows its name, its count and a cover image.
        assertEquals(2, buckets.getChildCount());
        String[][] shown = { { "Camera", "2" }, { "Shots", "1" } };
        for (int i = 0; i < 2; i++) {
            View cell = buckets.getChildAt(i);
            assertEquals(shown[i][0], ((TextView) find(cell, "name")).getText().toString());
            assertEquals(shown[i][1], ((TextView) find(cell, "count")).getText().toString());
            assertNotNull(((ImageView) find(cell, "currentImageView")).getDrawable());
        }

        buckets.performItemClick(buckets.getChildAt(0), 0, 0);
        IntentForResult opened = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(MainPhotoAibumActivity.SELECTING_IMG, opened.requestCode); // its answer comes back
        PhotoAibumImageGridActivity images = open(PhotoAibumImageGridActivity.class, opened.intent);
        GridView thumbs = grid(images);
        // Both Camera images come out as 200 x 200 thumbnails although their files are 60 x 40 and
        // 30 x 50.
        assertEquals(2, thumbs.getChildCount());
        for (int i = 0; i < 2; i++) {
            Bitmap thumb = ((BitmapDrawable) ((ImageView) find(thumbs.getChildAt(i), "currentImageView")).getDrawable()).getBitmap();
            assertEquals(200, thumb.getWidth());
            assertEquals(200, thumb.getHeight());
        }

        // The second thumbnail is a2, since images keep their row order; its click passes that
        // path on to the full view, which shows it at its own 30 x 50.
        find(thumbs.getChildAt(1), "currentImageView").performClick();
        Intent started = shadowOf(images).getNextStartedActivity();
        assertEquals(a2, started.getStringExtra(DragImageViewActivity.SELECT_IMAGE_PATH));
        DragImageViewActivity drag = open(DragImageViewActivity.class, started);
        ImageView photo = (ImageView) find(drag.getWindow().getDecorView(), "img");
        assertEquals(30, photo.getDrawable().getIntrinsicWidth());
        assertEquals(50, photo.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void helperGroupsByBucketAndRefreshesInPlace() {
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(RuntimeEnvironment.getApplication());
        // Before media() registers the provider, a refreshing call gives an empty list.
        assertTrue(helper.getImagesBucketList(true).isEmpty());

        Media media = media();
        media.rows = new Object[][] { row(1, "A", "/a/1"), row(2, "B", "/b/2"), row(3, "A", "/a/3") };
        List<ImageBucket> list = helper.getImagesBucketList(true);
        assertEquals(2, list.size());
        // Row 3 is bucket A's second image, so every field read here comes from row(3, "A",
        // "/a/3").
        ImageBucket a = list.get(0);
        assertEquals("A", a.bucketName);
        assertEquals(2, a.count);
        assertEquals("/a/3", a.imageList.get(1).imagePath);
        assertEquals(3, a.imageList.get(1).imageId);
        assertEquals("img3", a.imageList.get(1).title);
        assertEquals(103, a.imageList.get(1).size);
        assertEquals(Long.valueOf(3000), a.imageList.get(1).takenTimeStamp);
        assertEquals("B", list.get(1).bucketName);
        assertEquals(1, list.get(1).count);

        media.rows = new Object[][] { row(4, "C", "/c/4") };
        // With false the two cached buckets come back untouched; with true the rows are read again
        // into the same list object, now holding only bucket C.
        assertEquals(2, helper.getImagesBucketList(false).size());
        assertSame(list, helper.getImagesBucketList(true));
        assertEquals(1, list.size());
        assertEquals("C", list.get(0).bucketName);

        media.rows = new Object[][] {};
        // An empty table empties that same list rather than replacing it.
        assertSame(list, helper.getImagesBucketList(true));
        assertTrue(list.isEmpty());
    }
}
