/*
 * Robolectric tests for rules that route or classify values. Permission answers passed to
 * AALaunch.onRequestPermissionsResult decide whether the camera, photo or QR scanner activity
 * starts, and AADriver.OnActResult turns request codes into Unity messages. AAConfig serialises to
 * fixed JSON, and CommonFileItem and PhoneContact map numbers, paths and contact types to enums
 * and names. The permission tests deny permissions on the application shadow before launching, so
 * each request opens the system dialog; Asked consumes that dialog, and the test then feeds grant
 * arrays back by hand.
 */
package com.bratafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds;

import com.bratafen.Activity.AACarema;
import com.bratafen.Activity.AALaunch;
import com.bratafen.Activity.AAPhoto;
import com.bratafen.Engine.AACommon;
import com.bratafen.Plugins.zxing.android.CaptureActivity;
import com.bratafen.agallery.model.CommonFileItem;
import com.bratafen.agallery.model.CommonFileItem.CommonFileType;
import com.bratafen.agallery.model.PhoneContact;
import com.bratafen.sdk.AAConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** AADriver's routing by request code, AAConfig's JSON, CommonFileItem's and PhoneContact's type rules. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Shorthands for the values placed in grantResults arrays.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** The permissions asked for; the system's permission dialog it started is taken off the started list. */
    private static String[] Asked(AALaunch launch) {
        // This consumes the permission dialog from the queue, so a later getNextStartedActivity
        // sees only what the result handler starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launch).getNextStartedActivity().getAction());
        // The requested names come back in the order the grantResults arrays below must follow.
        return shadowOf(launch).getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void cameraPermissionNeedsBothGrants() {
        // Both permissions are denied, so the camera call has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AALaunch launch = Hosts.Launch();
        launch.MFWTakeCamera("me.jpg");
        String[] asked = Asked(launch);
        // One DENIED entry out of two is enough to refuse: a toast shows and no activity starts.
        launch.onRequestPermissionsResult(AACommon.AA_PERMISSIONS_CAREMA, asked, new int[]{GRANTED, DENIED});
        assertEquals("尚未获得拍照权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // With every entry GRANTED, AACarema starts.
        launch.onRequestPermissionsResult(AACommon.AA_PERMISSIONS_CAREMA, asked, new int[]{GRANTED, GRANTED});
        assertEquals(AACarema.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoPermissionStartsCachedPick() {
        // The photo path needs only storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AALaunch launch = Hosts.Launch();
        launch.MFWTakePhoto("me.jpg");
        String[] asked = Asked(launch);
        // A single DENIED answer refuses.
        launch.onRequestPermissionsResult(AACommon.AA_PERMISSIONS_PHOTO, asked, new int[]{DENIED});
        assertEquals("尚未获得相册权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // A GRANTED answer starts AAPhoto.
        launch.onRequestPermissionsResult(AACommon.AA_PERMISSIONS_PHOTO, asked, new int[]{GRANTED});
        assertEquals(AAPhoto.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrPermissionResultStartsScannerEvenWhenDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        AALaunch launch = Hosts.Launch();
        launch.MFKOpenQRCode();
        String[] asked = Asked(launch);
        // The request is made under AA_PERMISSIONS_QRCODE, and nothing starts before the answer
        // arrives.
        assertEquals(AACommon.AA_PERMISSIONS_QRCODE, shadowOf(launch).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(launch).getNextStartedActivity());
        // Even a DENIED answer starts CaptureActivity for a result, under request code 1005, the
        // code OnActResult routes below.
        launch.onRequestPermissionsResult(AACommon.AA_PERMISSIONS_QRCODE, asked, new int[]{DENIED});
        IntentForResult scan = shadowOf(launch).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1005, scan.requestCode);
    }

    @Test
    public void activityResultsRoutedByRequestCode() {
        Hosts.Launch();
        AADriver driver = AADriver.GetInstance();
        // Code 1005 with RESULT_OK and no data reports the QR scan as failed, which sends one
        // message.
        driver.OnActResult(1005, Activity.RESULT_OK, null);
        assertEquals("[eBridge_QrCode+eResult_Failed]", Hosts.UnityMessages().toString());
        // A cancelled 1005, and codes 10086 and 7 with these arguments, add nothing: the list
        // stays at one message.
        driver.OnActResult(1005, Activity.RESULT_CANCELED, null);
        driver.OnActResult(10086, Activity.RESULT_OK, null);
        driver.OnActResult(7, Activity.RESULT_OK, null);
        assertEquals(1, Hosts.UnityMessages().size());
    }

    @Test
    public void configJsonAndFullConstructor() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // With true and false passed, the JSON holds bDebug 1 and designer 0 as numbers rather
        // than JSON booleans, keyed in the order token, user_id, designer, bDebug.
        AAConfig config = new AAConfig(true, false, host, "tk");
        config.user_id = 12;
        // mActivity is the very host object passed in.
        assertSame(host, config.mActivity);
        assertEquals("{\"token\":\"tk\",\"user_id\":12,\"designer\":0,\"bDebug\":1}", config.toJSON());
    }

    @Test
    public void fileTypeRules() {
        // Indices 0 to 8 map to the types in this order.
        CommonFileType[] byNum = {CommonFileType.ImageFile, CommonFileType.AudioFile, CommonFileType.VedioFile,
                CommonFileType.WordFile, CommonFileType.ExcelFile, CommonFileType.PptFile, CommonFileType.PdfFile,
                CommonFileType.TextFile, CommonFileType.OtherFile};
        for (int i = 0; i < byNum.length; i++) {
            assertEquals(byNum[i], CommonFileItem.getFileTypeByNum(i));
        }
        // -1 lies outside the range and falls to OtherFile.
        assertEquals(CommonFileType.OtherFile, CommonFileItem.getFileTypeByNum(-1));
        // The expected types show that the rule is not just the last extension. a.doc.bak is
        // WordFile and a.pdf.txt is PdfFile rather than TextFile. a.png gives OtherFile, not
        // ImageFile, and a.cbz gives PdfFile.
        String[] paths = {"a.docx", "a.xlsx", "a.htm", "a.pps", "a.cbz", "a.txt", "a.png", "a.doc.bak", "a.pdf.txt"};
        CommonFileType[] byPath = {CommonFileType.WordFile, CommonFileType.ExcelFile, CommonFileType.HTMLFile,
                CommonFileType.PptFile, CommonFileType.PdfFile, CommonFileType.TextFile, CommonFileType.OtherFile,
                CommonFileType.WordFile, CommonFileType.PdfFile};
        for (int i = 0; i < paths.length; i++) {
            // The path is the assertion message, so a failure names its case.
            assertEquals(paths[i], byPath[i], CommonFileItem.getCommonFileType(paths[i]));
        }
    }

    @Test
    public void contactTypeNames() {
        PhoneContact.Number number = new PhoneContact.Number();
        PhoneContact.Email email = new PhoneContact.Email();
        PhoneContact.Address address = new PhoneContact.Address();
        // Each row gives all three objects the same kind of type: home, then work, then 99, a
        // value none of them lists.
        int[][] types = {
                {CommonDataKinds.Phone.TYPE_HOME, CommonDataKinds.Email.TYPE_HOME, CommonDataKinds.StructuredPostal.TYPE_HOME},
                {CommonDataKinds.Phone.TYPE_WORK, CommonDataKinds.Email.TYPE_WORK, CommonDataKinds.StructuredPostal.TYPE_WORK},
                {99, 99, 99}};
        // Expected names per row, matched exactly, case included.
        String[][] names = {{"Home", "Home", "Home"}, {"WORK", "WORK", "WORK"}, {"UNKNOWN", "UNKNOWN", "UNKOWN"}};
        for (int i = 0; i < types.length; i++) {
            number.type = types[i][0];
            email.type = types[i][1];
            address.type = types[i][2];
            // typeName is read only after setTypeName has run on the new type, since assigning
            // type alone is not what the checks rely on.
            number.setTypeName();
            email.setTypeName();
            address.setTypeName();
            assertEquals(names[i][0], number.typeName);
            assertEquals(names[i][1], email.typeName);
            assertEquals(names[i][2], address.typeName);
        }
        // TYPE_MOBILE has a name of its own, MOBILE, beyond the home and work rows.
        number.type = CommonDataKinds.Phone.TYPE_MOBILE;
        number.setTypeName();
        assertEquals("MOBILE", number.typeName);
    }
}
