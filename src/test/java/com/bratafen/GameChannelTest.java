/*
 * Calls AALaunch's game-facing functions under Robolectric and reads their effects from the log,
 * the activity's requested orientation, and static AACommon and config fields. Messages to the
 * game are read from the "Unity" log tag, mostly through Hosts; the plug-in's own logging is read
 * from the AAFrameworkNative tag. Several tests change process-wide state such as the SDK delegate
 * and config, the screen defaults, the debug flag and the channel's object and method. They put it
 * back in finally blocks or at the end, since other tests rely on the defaults.
 */
package com.bratafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.bratafen.Activity.AALaunch;
import com.bratafen.Engine.AABridge;
import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AACommon.ENUM_MOGO_BRIDGE;
import com.bratafen.sdk.AAConfig;
import com.bratafen.sdk.AADelegateImpl;
import com.bratafen.sdk.AE7showDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game's message channel, SDK mode, screen and log settings, viewable area; AABridge and AALogger rules. */
@RunWith(RobolectricTestRunner.class)
public class GameChannelTest {
    /**
     * Log tag of the plug-in's own messages; the bridge tests compare its exact texts.
     */
    private static final String NATIVE = "AAFrameworkNative";

    @Test
    public void unityChannelCarriesLaterEvents() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AALaunch launch = Robolectric.buildActivity(AALaunch.class).setup().get();
        // Channel names other than Hosts', so the message is read straight from the log;
        // Hosts.LastUnityMessage's prefix would not match it.
        launch.MFWInitUnityMsg("Lobby", "OnEvent");
        launch.MFKOpenQRCode();
        IntentForResult scan = shadowOf(launch).getNextStartedActivityForResult();
        // The scanner's codedContent extra is the text that ends up after the success marker.
        shadowOf(launch).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "hello"));
        List<ShadowLog.LogItem> game = ShadowLog.getLogsForTag("Unity");
        assertEquals("Lobby.OnEvent(eBridge_QrCode+eResult_Success+hello)", game.get(game.size() - 1).msg);
        // Restores the channel names that Hosts and the other tests expect.
        launch.MFWInitUnityMsg(Hosts.OBJECT, Hosts.METHOD);
    }

    @Test
    public void sdkModeDrivesLaunchFromHostApp() {
        final List<String> calls = new ArrayList<String>();
        // Each callback appends to calls, so the list shows both which callbacks ran and in what
        // order.
        AE7showDirector.init(new AADelegateImpl() {
            public void onPreStart() { calls.add("pre"); }
            public void onFinishStart() { calls.add("finish"); }
            public void onRecvMessage(int id, String msg) { calls.add(id + ":" + msg); }
            public void onEnd() { calls.add("end"); }
        });
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AAConfig config = new AAConfig(false, true, host, "tok");
            config.user_id = 7;
            AE7showDirector.start(config);
            // After start only onPreStart has run; start has launched AALaunch from the host
            // activity.
            assertEquals("[pre]", calls.toString());
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(AALaunch.class.getName(), started.getComponent().getClassName());

            AALaunch launch = Robolectric.buildActivity(AALaunch.class, started).setup().get();
            launch.MFWInitUnityMsg(Hosts.OBJECT, Hosts.METHOD);
            // MFSDKStartFinish sends the game a JSON message under code 1000 carrying the token
            // and the user_id of 7 set above, and triggers onFinishStart.
            launch.MFSDKStartFinish();
            assertEquals("eBridge_AASDK+1000+{\"token\":\"tok\",\"user_id\":7,\"designer\":0,\"bDebug\":0}",
                    Hosts.LastUnityMessage());
            // A message from the game reaches the host's onRecvMessage with its id and text.
            launch.MFSDKSendMessage(5, "x");
            assertEquals("[pre, finish, 5:x]", calls.toString());
            assertTrue(launch.MFSDKIsMode());

            // end finishes AALaunch, calls onEnd and takes AALaunch out of SDK mode.
            AE7showDirector.end();
            assertTrue(launch.isFinishing());
            assertEquals("[pre, finish, 5:x, end]", calls.toString());
            assertFalse(launch.MFSDKIsMode());
        } finally {
            // Resets the driver's delegate and the director's config so later tests do not call
            // this test's delegate or see its token.
            AE7showDirector.end();
            AADriver.GetInstance().SetSDKDelegate(new AADelegateImpl());
            AE7showDirector.getConfig().Set(new AAConfig(false, true, null, ""));
        }
    }

    @Test
    public void screenAndLogSettings() {
        AALaunch launch = Hosts.Launch();
        // Codes 0, 1 and 2 map to landscape, portrait and sensor orientation.
        launch.MFWSetScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch.getRequestedOrientation());
        launch.MFWSetScreenOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launch.getRequestedOrientation());
        launch.MFWSetScreenOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, launch.getRequestedOrientation());
        try {
            // Overwrites static defaults, so finally puts back 2048 x 1536, which
            // viewableAreaInUnityUnits relies on.
            launch.MFWInitUnityScreen(1280, 720);
            assertEquals(1280, AACommon.M_SCREEN_WIDTH_DEFAULT);
            assertEquals(720, AACommon.M_SCREEN_HEIGHT_DEFAULT);
        } finally {
            AACommon.M_SCREEN_WIDTH_DEFAULT = 2048;
            AACommon.M_SCREEN_HEIGHT_DEFAULT = 1536;
        }
        launch.MFWSetLogEnable(false);
        // Clearing after the switch keeps MFWSetLogEnable's own output out of the check, so only
        // MFVibrator's logging counts.
        ShadowLog.clear();
        launch.MFVibrator();
        assertTrue(ShadowLog.getLogsForTag(NATIVE).isEmpty());
        launch.MFWSetLogEnable(true);
        ShadowLog.clear();
        launch.MFVibrator();
        assertFalse(ShadowLog.getLogsForTag(NATIVE).isEmpty());
    }

    @Test
    public void viewableAreaInUnityUnits() {
        AALaunch launch = Hosts.Launch();
        launch.MFAddViewAreabaleLinstener();
        View decor = launch.getWindow().getDecorView();
        // Runs the layout listener by hand: with the whole frame visible, the game gets the
        // default height and width, 1536 and 2048.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("eBridge_ViewableArea+1536+2048", Hosts.LastUnityMessage());
        // The visible frame shrinks to half the display's 470 px height: half of Unity's 1536.
        shadowOf(launch.getWindowManager().getDefaultDisplay()).setHeight(235);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("eBridge_ViewableArea+768+2048", Hosts.LastUnityMessage());
    }

    @Test
    public void bridgeFormatsMessages() {
        Hosts.Launch();
        AABridge bridge = AADriver.GetInstance().GetBridge();
        // Module name and parameter are joined with +, and a + inside the parameter passes through
        // unchanged.
        bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_Location, "a+b");
        assertEquals("eBridge_Location+a+b", Hosts.LastUnityMessage());
        // An empty parameter leaves just the module name, with no trailing separator.
        bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_Location, "");
        assertEquals("eBridge_Location", Hosts.LastUnityMessage());
    }

    @Test
    public void bridgeWithoutObjectNameSendsNothing() {
        Hosts.Launch();
        // A fresh bridge rather than the driver's, so its empty object name does not reach other
        // tests.
        final AABridge bridge = new AABridge();
        bridge.Init(AADriver.GetInstance());
        bridge.InitSpace("+");
        bridge.InitUnityMsg("", Hosts.METHOD);
        // The first plug-in log line after Hosts.Launch cleared the log comes from InitUnityMsg
        // rejecting the empty object name.
        assertEquals("AABridge:init strObjectName is null! ", ShadowLog.getLogsForTag(NATIVE).get(0).msg);
        bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_Location, "x");
        // With no object name nothing reaches the game; the send only logs the error checked
        // below.
        assertTrue(Hosts.UnityMessages().isEmpty());
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag(NATIVE);
        assertEquals("UnitySendMessage m_strObjectName or m_strUnityMehtodName is null", errors.get(errors.size() - 1).msg);
    }

    @Test
    public void debugConfigKeepsLoggingOn() {
        AALaunch launch = Hosts.Launch();
        // bDebug overrides a request to turn logging off; finally restores both the flag and
        // logging for later tests.
        AE7showDirector.getConfig().bDebug = true;
        try {
            launch.MFWSetLogEnable(false);
            assertTrue(AADriver.GetInstance().GetLogger().Get());
        } finally {
            AE7showDirector.getConfig().bDebug = false;
            launch.MFWSetLogEnable(true);
        }
    }
}
