/*
 * Robolectric tests that MFShowShare and the HD page's Share message open Android's chooser. The
 * chooser is titled with a platform name and wraps a SEND intent carrying the subject and a text
 * that joins content, title link, the name bratafen and the site link on separate lines. Platform
 * number 0 gives Wechat, 5 gives ShortMessage and 99 gives QQ. Restore puts back the AACommon
 * statics captured when each test instance is made and clears the HD-close flag.
 */
package com.bratafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratafen.Activity.AALaunch;
import com.bratafen.Custom.AAHDWebView;
import com.bratafen.Engine.AACommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    // MFShowHDWebView and AAHDWebView change these statics: put them back after each test
    private final String cacheUrl = AACommon.CACHE_eParam_URL, cacheName = AACommon.CACHE_eParam_ShowName;
    private final boolean cachePortrait = AACommon.CACHE_eParam_Portrait;

    @After
    public void Restore() {
        AACommon.CACHE_eParam_URL = cacheUrl;
        AACommon.CACHE_eParam_ShowName = cacheName;
        AACommon.CACHE_eParam_Portrait = cachePortrait;
        AADriver.GetInstance().GetMisc().SetHDWebViewClose(false);
    }

    /** What the ShareSDK stand-in handed to Android's chooser, titled with the platform name. */
    private static Intent Shared(Activity from, String platform) {
        // This takes the next started activity off the queue, so each call checks one share.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(platform, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The SEND intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static void Share(AALaunch launch, int platform) {
        launch.MFShowShare(platform, "title", "text", "/sdcard/a.png", "http://t.example/x", "http://s.example");
    }

    @Test
    public void shareReachesWechatWithTitleTextLinksAndSite() {
        AALaunch launch = Hosts.Launch();
        Share(launch, 0);
        Intent send = Shared(launch, "Wechat");
        assertEquals("title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The lines are text, the title link, the app name and the site link; the image path does
        // not appear in the text.
        assertEquals("text\nhttp://t.example/x\nbratafen\nhttp://s.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharePlatformNumbersMapToShortMessageOrElseQQ() {
        AALaunch launch = Hosts.Launch();
        Share(launch, 5);
        Shared(launch, "ShortMessage");
        // 99 has no platform of its own and falls back to QQ.
        Share(launch, 99);
        Shared(launch, "QQ");
    }

    @Test
    public void hdWebViewShareMessageSharesToSinaWeibo() throws Exception {
        AALaunch launch = Hosts.Launch();
        launch.MFShowHDWebView("http://h.example/", "n", true);
        AAHDWebView hd = WebPagesTest.Started(launch, AAHDWebView.class);
        // shareData type 2 selects SinaWeibo, and titleURL and sitURL fill the second and fourth
        // text lines.
        WebPagesTest.Js(WebPagesTest.Web(hd), "MFKNativeController", "SendMessagToNative",
                "wwebview://PageChange/?{\"pageOrder\":\"Share\",\"shareData\":{\"type\":2,\"title\":\"t\","
                        + "\"content\":\"c\",\"imageURL\":\"i\",\"titleURL\":\"http://u\",\"sitURL\":\"http://s\"}}");
        Intent send = Shared(hd, "SinaWeibo");
        assertEquals("t", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("c\nhttp://u\nbratafen\nhttp://s", send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing leaves the HD page open, while the PageChange messages tested elsewhere finish
        // it.
        assertFalse(hd.isFinishing());
    }
}
