/*
 * Runs the host-to-game sequence once and prints each step instead of asserting. The host activity
 * initialises the director with a printing delegate. start makes it launch AALaunch, which is
 * built from the recorded intent. The game then sets its message channel, finishes the start and
 * reads system info, and end closes the session.
 */
package com.bratafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratafen.Activity.AALaunch;
import com.bratafen.sdk.AAConfig;
import com.bratafen.sdk.AE7showDirector;
import com.bratafen.sdk.IAADelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example from README: an Android host app drives the plug-in through AE7showDirector, and
 * the game calls AALaunch. Run with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        // the Android host app
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AE7showDirector.init(new IAADelegate() {
            public void onPreStart() { System.out.println("host: onPreStart"); }
            public void onFinishStart() { System.out.println("host: onFinishStart"); }
            public void onRecvMessage(int nMessageID, String message) { System.out.println("host: onRecvMessage " + nMessageID + " " + message); }
            public void onEnd() { System.out.println("host: onEnd"); }
        });
        AE7showDirector.start(new AAConfig(false, true, host, "host-token"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Robolectric only records the start, so AALaunch is built from the intent start left on
        // the host.
        AALaunch launch = Robolectric.buildActivity(AALaunch.class, intent).setup().get();

        // the game
        launch.MFWInitUnityMsg("GameRoot", "OnNative");
        launch.MFSDKStartFinish();
        System.out.println("game: versionName = " + launch.MFWGetSysInfo("eSys_VersionName"));
        // Messages for the game appear in the log under the Unity tag, so printing those entries
        // shows what the game would have received, including the start message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("game received: " + item.msg);
        }
        // end calls the delegate's onEnd and finishes AALaunch.
        AE7showDirector.end();
    }
}
