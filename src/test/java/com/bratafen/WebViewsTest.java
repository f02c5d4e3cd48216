/*
 * Opens AALaunch's plain and store overlay web views, drives their hide, show and script calls,
 * and checks what Robolectric's web view shadow recorded once the main looper has run the posted
 * work. Each test starts from Hosts.Launch and finds the overlay through Overlay. The last test
 * follows page messages out to the game and a chosen file back to the page.
 */
package com.bratafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bratafen.Activity.AALaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Web views the game lays over AALaunch, on a 1024 x 768 screen: half of Unity's 2048 x 1536. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-mdpi")
public class WebViewsTest {
    /** Runs the posted work, then finds the web view laid over AALaunch's content. */
    static WebView Overlay(AALaunch launch) {
        // The open calls post their work, so the looper must idle before the overlay exists in the
        // view tree.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = launch.findViewById(android.R.id.content);
        // Scans from the last child down, so the newest overlay is found; only a FrameLayout whose
        // first child is a WebView counts.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof FrameLayout && ((FrameLayout) child).getChildAt(0) instanceof WebView) {
                return (WebView) ((FrameLayout) child).getChildAt(0);
            }
        }
        throw new AssertionError("no web view over AALaunch");
    }

    /** Margins top 100, bottom 200, left 50, right 60 in Unity units, halved on this screen. */
    private static void AssertInMargins(View layout) {
        // Halved, left 50 and top 100 give x 25 and y 50; width is 1024 - 25 - 30 = 969 and height
        // is 768 - 50 - 100 = 618.
        assertEquals(25f, layout.getX(), 0f);
        assertEquals(50f, layout.getY(), 0f);
        assertEquals(1024 - 25 - 30, layout.getLayoutParams().width);
        assertEquals(768 - 50 - 100, layout.getLayoutParams().height);
    }

    @Test
    public void overlayWebViewOpensInScaledMarginsAndHides() {
        AALaunch launch = Hosts.Launch();
        launch.MFOpenWebViewOnThread("http://o.example/", 100, 200, 50, 60);
        WebView web = Overlay(launch);
        assertEquals("http://o.example/", shadowOf(web).getLastLoadedUrl());
        FrameLayout layout = (FrameLayout) web.getParent();
        AssertInMargins(layout);
        // Hiding the plain overlay takes the web view out of its frame, so the frame is left with
        // no children.
        launch.MFHideWebWiewOnTrhead();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void storeWebViewInScaledMarginsShowsHidesAndRunsScript() {
        AALaunch launch = Hosts.Launch();
        launch.MFOpenStoreWebView("http://s.example/", "s", 100, 200, 50, 60);
        WebView web = Overlay(launch);
        assertEquals("http://s.example/", shadowOf(web).getLastLoadedUrl());
        AssertInMargins((View) web.getParent());
        // The store view stays attached: hide and show only switch it between GONE and VISIBLE,
        // each once the looper idles.
        launch.MFHideStoreWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, web.getVisibility());
        launch.MFShowStoreWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        launch.MFStoreWebViewEvaluatingJS("x()");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void storeWebViewMessagesReachGameAndChosenFileReachesPage() throws Exception {
        AALaunch launch = Hosts.Launch();
        launch.MFOpenStoreWebView("http://s.example/", "s", 0, 0, 0, 0);
        WebView web = Overlay(launch);
        String order = "wwebview://PageChange/?{\"pageOrder\":\"Main\"}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, order));
        assertEquals("eBridge_TakeoutWebview+" + order, Hosts.LastUnityMessage());
        WebPagesTest.Js(web, "MFKNativeController", "SendMessagToNative", "m");
        assertEquals("eBridge_TakeoutWebview+m", Hosts.LastUnityMessage());

        // A one-slot array lets the callback lambda hand back the Uris it is given.
        Uri[][] chosen = new Uri[1][];
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        IntentForResult asked = shadowOf(launch).getNextStartedActivityForResult();
        // Answering the chooser's request 10086 with RESULT_OK and a data Uri gives the page's
        // callback an array of just that Uri.
        assertEquals(10086, asked.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(launch).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }
}
