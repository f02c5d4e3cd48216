/*
 * Calls AALaunch's single-purpose device functions and checks each one's visible effect through
 * Robolectric's shadows: a returned string, the next started intent, the package manager,
 * broadcasts, app ops or the vibrator. Each test starts from Hosts.Launch. Tests that need a given
 * environment set it on the shadow first, such as a Wi-Fi network, an installed package, denied
 * storage permission or ignored notifications.
 */
package com.bratafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import com.bratafen.Activity.AALaunch;
import com.bratafen.Engine.AAAdaptDevice;
import com.bratafen.Engine.AACommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

/** System info, APK install, assets, clipboard, app check and QQ, save image, notch, notifications, vibrate. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    @Test
    public void sysInfoAnswers() {
        AALaunch launch = Hosts.Launch();
        assertEquals("1.0", launch.MFWGetSysInfo("eSys_VersionName"));
        assertEquals("1", launch.MFWGetSysInfo("eSys_VersionCode"));
        // Robolectric's default active network is a connected GPRS mobile network.
        assertEquals("2G", launch.MFWGetSysInfo("eSys_NetWork"));
        ConnectivityManager cm = (ConnectivityManager) launch.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // After switching the active network to a connected Wi-Fi type, the same call answers
        // WIFI.
        assertEquals("WIFI", launch.MFWGetSysInfo("eSys_NetWork"));
        // Only that each answer parses is checked, since the amounts depend on the machine;
        // parseDouble throws and fails the test on anything that is not a number.
        for (String name : new String[]{"eSys_UserMemory", "eSys_FreeDisk", "eSys_FreeMemory", "eSys_DeviceMemory"}) {
            Double.parseDouble(launch.MFWGetSysInfo(name));
        }
        // An unknown name throws IllegalArgumentException rather than giving back a string.
        assertThrows(IllegalArgumentException.class, () -> launch.MFWGetSysInfo("eSys_Nothing"));
    }

    @Test
    public void installApkOpensPackageViewer() {
        AALaunch launch = Hosts.Launch();
        // The path becomes a file Uri with the package archive type in a view intent.
        launch.MFWInstallAPK("/sdcard/game.apk");
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void assetsListedWithSeparator() {
        // Files of the test assets folder data, joined by the given separator with none trailing.
        assertEquals("one.txt,two.txt", Hosts.Launch().MFGetAssetsFiles("data", ","));
    }

    @Test
    public void clipboardRoundTrip() throws Exception {
        AALaunch launch = Hosts.Launch();
        launch.MFSetClipboard("abc");
        assertEquals("abc", launch.MFGetClipboard());
        // the game's own thread waits for the UI thread's read
        launch.MFSetClipboard("def");
        // MFGetClipboard runs off the main thread here and cannot finish until the main looper
        // runs the read.
        FutureTask<String> read = new FutureTask<String>(launch::MFGetClipboard);
        new Thread(read).start();
        // Gives the thread time to post its read before the loop starts idling the main looper.
        Thread.sleep(100);
        while (!read.isDone()) shadowOf(Looper.getMainLooper()).idle();
        assertEquals("def", read.get());
    }

    @Test
    public void appCheckAndQQ() {
        AALaunch launch = Hosts.Launch();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        // A PackageInfo carrying only the package name is enough for the availability check to
        // find it.
        shadowOf(launch.getPackageManager()).installPackage(info);
        assertTrue(launch.MFKIsAPPAvilible("com.tencent.mobileqq"));
        assertFalse(launch.MFKIsAPPAvilible("com.tencent.nothing"));
        // An empty package name counts as not installed.
        assertFalse(launch.MFKIsAPPAvilible(""));
        launch.MFKOpenOICQ("12345");
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The number goes in as uin in a view intent with this chat Uri.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", intent.getDataString());
    }

    @Test
    public void saveImageToAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AALaunch launch = Hosts.Launch();
        File png = new File(launch.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 24 x 16 PNG in the cache dir is the source, so the saved copy's size shows it came
            // from this file.
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        // With storage denied, the save requests permission under AA_PERMISSIONS_OTHER and writes
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch.MFKSaveImgToPhoto("a.jpg", png.getPath());
        assertEquals(AACommon.AA_PERMISSIONS_OTHER, shadowOf(launch).getLastRequestedPermission().requestCode);
        assertFalse(saved.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch.MFKSaveImgToPhoto("a.jpg", png.getPath());
        // Once granted, the image is saved under DCIM/Camera with the given name, at the source's
        // 24 x 16 size.
        assertTrue(saved.exists());
        Bitmap copy = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(24, copy.getWidth());
        assertEquals(16, copy.getHeight());
        // The first broadcast asks the media scanner to scan the saved file's Uri.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());
    }

    @Test
    public void notchProbesAnswerFalse() {
        AALaunch launch = Hosts.Launch();
        // Setting IS_NOTCH true before each call shows that both probes reset it to false,
        // whichever argument is given.
        AAAdaptDevice.IS_NOTCH = true;
        assertFalse(launch.MFIsNoNotch(true));
        assertFalse(AAAdaptDevice.IS_NOTCH);
        AAAdaptDevice.IS_NOTCH = true;
        assertFalse(launch.MFIsNoNotch(false));
        assertFalse(AAAdaptDevice.IS_NOTCH);
    }

    @Test
    public void notificationsFollowAppOps() {
        AALaunch launch = Hosts.Launch();
        assertTrue(launch.MFIsNotificationEnabled());
        AppOpsManager ops = (AppOpsManager) launch.getSystemService(Context.APP_OPS_SERVICE);
        // Marks notifications as ignored for this app's uid and package in app ops, which
        // MFIsNotificationEnabled then reports as disabled.
        shadowOf(ops).setMode(AppOpsManager.OP_POST_NOTIFICATION, launch.getApplicationInfo().uid,
                launch.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(launch.MFIsNotificationEnabled());
        // Opens the app notification settings screen, naming this package in the app_package
        // extra.
        launch.MFRequestNotification();
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals("com.bratafen", intent.getStringExtra("app_package"));
    }

    @Test
    public void vibratesForOneAndAHalfSeconds() {
        AALaunch launch = Hosts.Launch();
        launch.MFVibrator();
        // getMilliseconds reports the duration passed to the last vibrate call.
        assertEquals(1500, shadowOf((Vibrator) launch.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
