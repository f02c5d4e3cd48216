/*
 * Robolectric tests for the pages AALaunch opens for the game: the HD page, the full-screen page,
 * the toolbar page, the styled page and the store overlay. Each test calls an AALaunch method and
 * builds the started activity with Started. It then drives the WebView through its shadow by
 * reading the loaded URL, invoking the JavaScript interface by reflection with Js, or calling the
 * chrome and view clients directly. The checks cover the Unity message, the started intents and
 * whether the page finishes. Restore puts back the AACommon statics, the HD-close flag and the
 * AACacheActivity list, all of which outlive a single test.
 */
package com.bratafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bratafen.Activity.AACacheActivity;
import com.bratafen.Activity.AALaunch;
import com.bratafen.Activity.AAWebView;
import com.bratafen.Custom.AAHDWebView;
import com.bratafen.Custom.FullScreenAWebView;
import com.bratafen.Custom.StyleAWebView;
import com.bratafen.Engine.AACommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * The name under which the pages register their JavaScript interface, used with Js.
     */
    private static final String JS = "MFKNativeController";
    // MFShowHDWebView and the web pages change these statics: put them back after each test
    private final String cacheUrl = AACommon.CACHE_eParam_URL, cacheName = AACommon.CACHE_eParam_ShowName;
    private final boolean cachePortrait = AACommon.CACHE_eParam_Portrait;
    /**
     * A copy of the list as it was before the test, so Restore can drop only what this test added.
     */
    private final List<Activity> cached = new ArrayList<Activity>(AACacheActivity.activityList);

    @After
    public void Restore() {
        AACommon.CACHE_eParam_URL = cacheUrl;
        AACommon.CACHE_eParam_ShowName = cacheName;
        AACommon.CACHE_eParam_Portrait = cachePortrait;
        AADriver.GetInstance().GetMisc().SetHDWebViewClose(false);
        // retainAll keeps only entries also present in the copy, so any page this test added is
        // removed.
        AACacheActivity.activityList.retainAll(cached);
    }

    /** AALaunch as Unity's player starts it, kept by its controller to pause and resume it. */
    static ActivityController<AALaunch> Host() {
        ActivityController<AALaunch> host = Robolectric.buildActivity(AALaunch.class).setup();
        // This sets the Unity message target to the object and method that Hosts reads messages
        // back for.
        host.get().MFWInitUnityMsg(Hosts.OBJECT, Hosts.METHOD);
        return host;
    }

    /** Builds the activity started last, as the system would. */
    static <T extends Activity> T Started(Activity from, Class<T> cls) {
        // This takes the intent off the started queue, so the next call sees the following one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The page is built from that very intent, so extras such as the URL reach it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static WebView Web(Activity page) {
        // View IDs are looked up at run time by the names AACommon holds.
        return page.findViewById(page.getResources().getIdentifier(AACommon.M_STRWEBVIEW, "id", page.getPackageName()));
    }

    static TextView Title(Activity page) {
        return page.findViewById(page.getResources().getIdentifier(AACommon.M_STRURLTV, "id", page.getPackageName()));
    }

    /** The page's script calls method(arg) on the JS interface name. */
    static void Js(WebView web, String name, String method, String arg) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface(name);
        // getMethod finds public methods, and setAccessible lets the call go through even when the
        // interface class itself is not public.
        Method call = js.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(js, arg);
    }

    private static AAHDWebView Hd(Intent intent) {
        return Robolectric.buildActivity(AAHDWebView.class, intent).setup().get();
    }

    @Test
    public void hdWebViewSendsPageMessagesAndOpensTheBrowser() throws Exception {
        AALaunch launch = Hosts.Launch();
        launch.MFShowHDWebView("http://h.example/p", "n", true);
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(AAHDWebView.class.getName(), intent.getComponent().getClassName());
        // Each Hd call builds a fresh page from the same intent, since the previous page has
        // finished.
        AAHDWebView hd = Hd(intent);
        assertEquals("http://h.example/p", shadowOf(Web(hd)).getLastLoadedUrl());
        // Passing true to MFShowHDWebView is expected to request portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, hd.getRequestedOrientation());
        String page = "wwebview://PageChange/?{\"pageOrder\":\"Main\"}";
        Js(Web(hd), JS, "SendMessagToNative", page);
        // A PageChange message is forwarded unchanged behind eBridge_TakeoutWebview+ and closes
        // the page.
        assertEquals("eBridge_TakeoutWebview+" + page, Hosts.LastUnityMessage());
        assertTrue(hd.isFinishing());

        hd = Hd(intent);
        // A System message with Exist is likewise forwarded and closes the page.
        Js(Web(hd), JS, "SendMessagToNative", "wwebview://System/?{\"Exist\":1}");
        assertEquals("eBridge_TakeoutWebview+wwebview://System/?{\"Exist\":1}", Hosts.LastUnityMessage());
        assertTrue(hd.isFinishing());

        hd = Hd(intent);
        // OpenBrowser with openBrowserURL starts a VIEW intent for that URL instead, and the page
        // stays open.
        Js(Web(hd), JS, "SendMessagToNative", "wwebview://System/?{\"OpenBrowser\":1,\"openBrowserURL\":\"http://b.example\"}");
        Intent browser = shadowOf(hd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://b.example"), browser.getData());
        assertFalse(hd.isFinishing());
    }

    @Test
    public void hdWebViewIsReopenedOnResumeOnlyWhileMarked() throws Exception {
        ActivityController<AALaunch> host = Host();
        AALaunch launch = host.get();
        launch.MFShowHDWebView("http://h.example/r", "n", true);
        Started(launch, AAHDWebView.class);
        // While the HD page is marked open, resuming the host starts it again, carrying the URL in
        // the eParam_URL extra.
        host.pause().resume();
        Intent again = shadowOf(launch).getNextStartedActivity();
        assertEquals(AAHDWebView.class.getName(), again.getComponent().getClassName());
        assertEquals("http://h.example/r", again.getStringExtra(AACommon.ENUM_PARAM_JS.eParam_URL.toString()));

        // A page message closes the HD page and clears the mark, so the next resume starts
        // nothing.
        Js(Web(Hd(again)), JS, "SendMessagToNative", "wwebview://PageChange/?{}");
        host.pause().resume();
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void fullWebViewOpensClosesAndIsNotReopened() {
        ActivityController<AALaunch> host = Host();
        AALaunch launch = host.get();
        launch.MFOpenFullWebView("http://a.example/x", "n", true);
        FullScreenAWebView full = Started(launch, FullScreenAWebView.class);
        assertEquals("http://a.example/x", shadowOf(Web(full)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, full.getRequestedOrientation());
        // The host closes the full-screen page directly.
        launch.MFCloseFullWebView();
        assertTrue(full.isFinishing());
        // Unlike the HD page, the full-screen page is not restarted on resume.
        host.pause().resume();
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void toolbarWebViewShowsShortUrlAndClosesOnBackOrScript() throws Exception {
        AALaunch launch = Hosts.Launch();
        launch.MFOpenWebView("http://www.example.com/long/page");
        AAWebView page = Started(launch, AAWebView.class);
        assertEquals("http://www.example.com/long/page", shadowOf(Web(page)).getLastLoadedUrl());
        assertEquals("www.example.c...", Title(page).getText().toString());
        // The back button sends eResult_Back and finishes the page.
        page.findViewById(page.getResources().getIdentifier(AACommon.M_STRBACKBTN, "id", page.getPackageName())).performClick();
        assertEquals("eBridge_NormalWebview+eResult_Back", Hosts.LastUnityMessage());
        assertTrue(page.isFinishing());

        launch.MFOpenWebView("http://w.example/");
        page = Started(launch, AAWebView.class);
        // Through javaControl, sendMessagJava("1,x") forwards only the part before the comma, 1,
        // and closes the page.
        Js(Web(page), "javaControl", "sendMessagJava", "1,x");
        assertEquals("eBridge_NormalWebview+1", Hosts.LastUnityMessage());
        assertTrue(page.isFinishing());
    }

    @Test
    public void styledWebViewShowsNameAndClosesOnScriptMessage() throws Exception {
        AALaunch launch = Hosts.Launch();
        launch.MFOpenStyleAWebView("http://a.example/faq", "FAQ");
        StyleAWebView page = Started(launch, StyleAWebView.class);
        assertEquals("http://a.example/faq", shadowOf(Web(page)).getLastLoadedUrl());
        assertEquals("FAQ", Title(page).getText().toString());
        // the toolbar's buttons leave the name room, and the closing button stays inside the bar
        View close = page.findViewById(page.getResources().getIdentifier(AACommon.M_STRMOREBTN, "id", page.getPackageName()));
        // Layout has run during setup, so the widths are real: the title must have a positive
        // width and the closing button must end within its parent.
        assertTrue(Title(page).getWidth() > 0 && close.getRight() <= ((View) close.getParent()).getWidth());
        // Any script message, here done, is forwarded as is and closes the page.
        Js(Web(page), JS, "SendMessagToNative", "done");
        assertEquals("eBridge_NormalWebview+done", Hosts.LastUnityMessage());
        assertTrue(page.isFinishing());

        launch.MFOpenStyleAWebView("http://a.example/faq", "FAQ");
        page = Started(launch, StyleAWebView.class);
        Uri[][] chosen = new Uri[1][];
        // The file chooser request is accepted with true and starts an activity for a result, and
        // the callback stores the Uri array it is given.
        assertTrue(shadowOf(Web(page)).getWebChromeClient().onShowFileChooser(Web(page), uris -> chosen[0] = uris, null));
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Returning the picked content Uri as the result hands it to the callback as a one-element
        // array.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
        // The ID from the earlier page is reused to find the button on the new page.
        page.findViewById(close.getId()).performClick();
        assertEquals("eBridge_NormalWebview+eResult_Back", Hosts.LastUnityMessage());
        assertTrue(page.isFinishing());
    }

    /** The toolbar, HD, styled and store pages, opened by the game. */
    private static WebView[] Pages(AALaunch launch) {
        launch.MFOpenWebView("http://w.example/");
        WebView toolbar = Web(Started(launch, AAWebView.class));
        launch.MFShowHDWebView("http://h.example/", "n", false);
        WebView hd = Web(Started(launch, AAHDWebView.class));
        launch.MFOpenStyleAWebView("http://a.example/", "s");
        WebView styled = Web(Started(launch, StyleAWebView.class));
        launch.MFOpenStoreWebView("http://s.example/", "s", 0, 0, 0, 0);
        return new WebView[]{toolbar, hd, styled, WebViewsTest.Overlay(launch)};
    }

    @Test
    public void pagesAnswerScriptDialogsAndOutlastLinksNoAppTakes() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (WebView web : Pages(Hosts.Launch())) {
            // the page's script goes on: an alert is confirmed, a confirm or prompt cancelled
            List<JsResult> confirmed = new ArrayList<JsResult>();
            // The receiver lists each result as it completes, and the shadow's wasCancelled tells
            // a cancel from a confirm.
            JsResult alert = new JsResult(confirmed::add), confirm = new JsResult(confirmed::add);
            JsPromptResult prompt = new JsPromptResult(confirmed::add);
            WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            chrome.onJsAlert(web, "u", "m", alert);
            chrome.onJsConfirm(web, "u", "m", confirm);
            chrome.onJsPrompt(web, "u", "m", "d", prompt);
            assertTrue(confirmed.contains(alert) && shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
            // Returning true means the page kept the link to itself instead of handing it on.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nothing://x"));
            // Every page allows mixed content in compatibility mode.
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        }
    }

    @Test
    public void onlyTheMainPageFailingSwitchesToTheOldStore() {
        WebView[] pages = Pages(Hosts.Launch());
        // An unreachable-host error, with only its code and description filled in.
        WebResourceError unreachable = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        };
        // Only the HD page and the store overlay, indices 1 and 3, are tried.
        for (WebView web : new WebView[]{pages[1], pages[3]}) {
            for (boolean main : new boolean[]{false, true}) {
                // The proxy request answers every call with main, so isForMainFrame gives the case
                // being tried.
                WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                        new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> main);
                // Earlier log output is cleared before each case, so the check below reflects this
                // call alone.
                ShadowLog.clear();
                shadowOf(web).getWebViewClient().onReceivedError(web, request, unreachable);
                // The old-store command is expected exactly when the failing request is the main
                // frame; a failing subresource does not send it.
                assertEquals(main, ("eBridge_TakeoutWebview+" + AACommon.STR_CHANGE_OLD_STORE_CMD).equals(Hosts.LastUnityMessage()));
            }
        }
    }
}
