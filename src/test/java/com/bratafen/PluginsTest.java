/*
 * Robolectric tests that drive AALaunch's plugin entry points and check what each one leaves
 * behind. They cover launch parameters taken from a VIEW intent's URI, the open-install flag
 * compared with the last read, and the push client ID with a notification payload that can be read
 * once. They also check Umeng's stored counters and Bugly's app ID and log output. Open builds the
 * activity from a deep link, and Await polls a condition for the plugins that report from other
 * threads. The tests read the AADriver singleton and GTIntentServicePlus.STR_CLIENT_ID, which are
 * shared across tests, so one test resets that static before it reads it.
 */
package com.bratafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.bratafen.Activity.AALaunch;
import com.bratafen.Engine.AAOpenInstall;
import com.bratafen.Plugins.getui.GTIntentServicePlus;
import com.igexin.sdk.message.GTNotificationMessage;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** Launch parameters, push, analytics (Umeng) and crash reports (Bugly) through AALaunch. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /**
     * setup() runs create, start, post-create and resume before returning, so the activity already
     * holds its launch intent when the test queries it.
     */
    private static ActivityController<AALaunch> Open(String link) {
        return Robolectric.buildActivity(AALaunch.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    /** Umeng and Bugly work on their own threads: wait (30 s at most) until what they record shows. */
    private static void Await(Callable<Boolean> done) throws Exception {
        // At most 600 passes of 50 ms each, 600 × 50 ms = 30 s; each pass first idles the main
        // looper so that tasks posted back to the main thread get run.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails here instead of
        // passing unnoticed.
        assertTrue(done.call());
    }

    @Test
    public void launchParameters() throws Exception {
        // A data parameter comes back URL-decoded and otherwise unchanged: argv0%3D%7Ba%3A1%7D
        // decodes to argv0={a:1}.
        assertEquals("argv0={a:1}", Open("bratafen://open?data=argv0%3D%7Ba%3A1%7D").get().MFKGetOpenArgv());
        ActivityController<AALaunch> controller = Open("bratafen://open?strArgv0=x&strArgv1=y");
        // Without data, strArgv0 to strArgv4 are packed into one JSON object, and any absent one
        // holds the string "null", not JSON null.
        assertEquals("{\"strArgv0\":\"x\",\"strArgv1\":\"y\",\"strArgv2\":\"null\",\"strArgv3\":\"null\",\"strArgv4\":\"null\"}",
                controller.get().MFKGetOpenArgv());
        // %22 and %5C decode to a quote and a backslash, and JSONObject parses them back intact,
        // so the JSON text escapes them.
        String quoted = Open("bratafen://open?strArgv0=a%22b%5C").get().MFKGetOpenArgv();
        assertEquals("a\"b\\", new JSONObject(quoted).getString("strArgv0"));
        // newIntent hands a second link to the same activity, and the next read reflects it:
        // room%3D9 becomes room=9.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bratafen://open?data=room%3D9")));
        assertEquals("room=9", controller.get().MFKGetOpenArgv());
    }

    @Test
    public void launchParametersComparedWithLastRead() {
        Robolectric.buildActivity(AALaunch.class).setup();
        // An activity started with no link counts as already read.
        assertTrue(AADriver.GetInstance().GetOpenInstall().IsTheSame());
        ActivityController<AALaunch> controller = Open("bratafen://open?data=a");
        AAOpenInstall open = AADriver.GetInstance().GetOpenInstall();
        // A new link makes IsTheSame false until MFKGetOpenArgv reads it.
        assertFalse(open.IsTheSame());
        controller.get().MFKGetOpenArgv();
        assertTrue(open.IsTheSame());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bratafen://open?data=b")));
        // A later link with a different value makes it false again.
        assertFalse(open.IsTheSame());
    }

    @Test
    public void pushClientIdAndNotificationReadOnce() {
        // STR_CLIENT_ID is static and may hold an ID from an earlier test, so it is cleared first;
        // the read must then produce a non-empty ID and store it in that field.
        GTIntentServicePlus.STR_CLIENT_ID = "";
        AALaunch launch = Hosts.Launch();
        String id = launch.MFKGetPushClientID();
        assertFalse(id.isEmpty());
        assertEquals(GTIntentServicePlus.STR_CLIENT_ID, id);
        // The notification is delivered as the push service would deliver it. Its payload is
        // returned by the first read, and the second read gives an empty string.
        new GTIntentServicePlus().onNotificationMessageArrived(launch,
                new GTNotificationMessage("task", "msg", "title", "{\"page\":3}"));
        assertEquals("{\"page\":3}", launch.MFKGetNotificationArgv());
        assertEquals("", launch.MFKGetNotificationArgv());
    }

    /**
     * Umeng keeps the first context it is handed in statics, as in a real process; in a shared Robolectric
     * sandbox that would be an earlier test's app. A package of its own gives this test its own class loader.
     */
    @Test
    @Config(instrumentedPackages = "com.bratafen.umeng.process")
    public void analyticsReachUmeng() throws Exception {
        ActivityController<AALaunch> controller = Robolectric.buildActivity(AALaunch.class).setup();
        AALaunch launch = controller.get();
        // Umeng's own preferences file; the checks below poll it for appkey, ekvc, session_id and
        // session_end_time.
        final SharedPreferences umeng = launch.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        launch.MFInitAnalytics("appkey", "channel");
        // Initialisation is confirmed by the stored app key before any event is sent.
        Await(() -> "appkey".equals(umeng.getString("appkey", null)));
        launch.MFKAnalyEvent("evt");
        launch.MFKAnalyEvent("evt");
        // Two identical events are sent, and the count of 2 under ekvc is awaited only after the
        // pause.
        controller.pause();
        Await(() -> 2 == umeng.getInt("ekvc", 0));
        // Resuming is expected to start a session that records session_id.
        controller.resume();
        Await(() -> umeng.contains("session_id"));
        // Ending the process is expected to close the session and write a positive
        // session_end_time.
        launch.MFOnKillProcess();
        Await(() -> 0 < umeng.getLong("session_end_time", 0));
    }

    @Test
    public void crashReportsReachBugly() throws Exception {
        AALaunch launch = Hosts.Launch();
        launch.MFKInitBugly("appid", "key");
        // getAppID reads back the ID given to Bugly at once, with no wait.
        assertEquals("appid", CrashReport.getAppID());
        launch.MFKSetBuglyMessage("NullRef", "boom", "Game.Update()");
        // The three parts are expected joined by newlines in one log line under the CrashReport
        // tag, written off the test thread, hence the wait.
        Await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
                if ("NullRef\nboom\nGame.Update()".equals(item.msg)) return true;
            }
            return false;
        });
    }
}
