/*
 * Hosts a web page as an overlay inside an activity, placed by margins scaled from a design
 * resolution, and connects it to the Unity bridge. Open, Show, Hide and EvaluatingJS only post
 * message codes to the Handler created in Init, and its handleMessage dispatches them to the
 * private __ methods, which do the WebView work through runOnUiThread. Init must come first.
 * SetLayout must come before the first Open so its margins apply, and Open must come before Show,
 * because m_bInit becomes true only after __Init builds the layout. Page events, script calls and
 * special URLs reach the bridge through __SendMessage, and file-picker results come back through
 * OnActResult.
 */
package com.bratafen.Engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bratafen.AADriver;

public class AAStoreWebView {
    private Activity m_context;
    /**
     * Set true at the end of __Init. It gates Show and the private __ handlers, and it makes Open
     * post a reload (code 3) instead of a first build (code 0).
     */
    private boolean m_bInit;
    /**
     * Margins in real pixels, filled by SetLayout. Top and left place the overlay, while bottom
     * and right are insets subtracted from the screen size in __Init. They are all zero after
     * Init, so without SetLayout the page covers the whole display.
     */
    private Rect m_rect;
    private Point m_size;
    private Handler m_handler;
    private WebView m_webView;
    private String m_strURL;
    private FrameLayout m_webLayout;
    private AALogger m_pLogger;
    private ValueCallback<Uri> m_UploadMessage;
    private ValueCallback<Uri[]> m_uploadMessageAboveL;
    /**
     * Request code passed to startActivityForResult by every chooser here; OnActResult ignores
     * results that carry any other code.
     */
    public final static int FILECHOOSER_RESULTCODE = 10086;


    /**
     * Must run before any other method, since it captures the activity, the full display size from
     * getRealSize, and the Handler that every public call posts to.
     */
    public void Init(Activity context){
        m_context = context;
        m_rect = new Rect();
        m_size = new Point();
        m_context.getWindowManager().getDefaultDisplay().getRealSize(m_size);
        m_pLogger = AADriver.GetInstance().GetLogger();
        m_bInit = false;

        /// 处理多线程调用和异步处理的问题
        m_handler = new Handler() {

            // The no-argument Handler binds to the Looper of the thread that called Init, so these
            // cases run on that thread; WebView calls are still wrapped in runOnUiThread.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Codes match the public callers: 0 from the first Open, 3 from later Opens, 1
                // from Show, -1 from Hide and 2 from EvaluatingJS. Any other code is ignored.
                switch (msg.what) {
                    case 1:// webview 显示
                        __Show();
                        break;
                    case 0://初始化,默认会载入URL
                        __Init();
                        break;
                    case -1://隐藏webview
                        __Hide();
                        break;
                    case 2://注入JS代码
                        __EvaluatingJS(msg.getData());
                        break;
                    case 3://再次载入指定的URL
                        __Load();
                        break;
                }
            }
        };
    }

    public void OnActResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE) {
            return;
        }

        if (null == m_UploadMessage && null == m_uploadMessageAboveL) return;
        // A pick with a result other than RESULT_OK, or a missing intent, becomes null. The
        // callback still receives that null, so the page's pending upload request is finished
        // rather than left open.
        Uri result = intent == null || resultCode != m_context.RESULT_OK ? null : intent.getData();

        // The single-Uri callback is checked first, and the array callback is answered only when
        // no single-Uri one is pending. The answered field is then nulled, so a later result
        // cannot reach a callback that was already used.
        if (null != m_UploadMessage) {
            if (null == result) {
                m_UploadMessage.onReceiveValue(null);
            } else {
                m_UploadMessage.onReceiveValue(result);
            }

            m_UploadMessage = null;

        } else if (null != m_uploadMessageAboveL) {
            if (null == result){
                m_uploadMessageAboveL.onReceiveValue(null);
            }else {
                m_uploadMessageAboveL.onReceiveValue(new Uri[]{result});
            }
            m_uploadMessageAboveL = null;
        }
    }

    /**
     * Converts design-resolution margins into real pixels by multiplying each one by the ratio of
     * the real screen to AACommon's default size and truncating toward zero. For example, on a
     * screen twice the default height, nTop 50 gives 100. It only affects the overlay when called
     * before the first Open, because __Init reads m_rect once.
     */
    public void SetLayout(int nTop, int nBot, int nLeft, int nRight) {
        if (null == m_context) {
            m_pLogger.Info("AAWebUITread m_context 为空,是否未初始化");
            return;
        }
        float fRatioX = ((float)m_size.x / AACommon.M_SCREEN_WIDTH_DEFAULT);
        float fRatioY = ((float)m_size.y / AACommon.M_SCREEN_HEIGHT_DEFAULT);

        m_rect.top = (int) (nTop * fRatioY);
        m_rect.bottom = (int) (nBot * fRatioY);

        m_rect.left = (int) (nLeft * fRatioX);
        m_rect.right = (int) (nRight * fRatioX);

        m_pLogger.Info("AAStoreWebView m_rect.top = " + m_rect.top);
        m_pLogger.Info("AAStoreWebView m_rect.bottom = " + m_rect.bottom);
        m_pLogger.Info("AAStoreWebView m_rect.left = " + m_rect.left);
        m_pLogger.Info("AAStoreWebView m_rect.right = " + m_rect.right);
        m_pLogger.Info("AAStoreWebView m_size.x = " + m_size.x);
        m_pLogger.Info("AAStoreWebView m_size.y = " + m_size.y);
    }

    /**
     * Stores the URL, then posts code 0 to build the view on first use or code 3 to reload the
     * existing one.
     */
    public void Open(String strURL) {
        if (strURL.isEmpty() || null == m_handler) {
            m_pLogger.Info("AAStoreWebView Open handle未初始化或者 网络地址为空哟!");
            return;
        }

        m_strURL = strURL;
        if(false == m_bInit ){
            m_handler.sendEmptyMessage(0);
        }else{
            m_handler.sendEmptyMessage(3);
        }
    }

    public void Show(){
        if(false == m_bInit){
            m_pLogger.Info("AAStoreWebView Show 未初始化");
            return;
        }
        m_handler.sendEmptyMessage(1);
    }

    /**
     * Packs the script under the "script" key, which __EvaluatingJS reads back, and posts it as
     * code 2.
     */
    public void EvaluatingJS(String strScript){
        Message message = m_handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("script",strScript);
        message.setData(data);
        message.what = 2;
        m_handler.sendMessage(message);
    }

    public void Hide(){
        if(null == m_handler){
            m_pLogger.Info("AAStoreWebView Hide handle 未初始化哟!");
            return;
        }
        m_handler.sendEmptyMessage(-1);
    }

    /**
     * Runs on code 0. The FrameLayout is added to the activity directly here, while the WebView is
     * created inside runOnUiThread and appended to that container.
     */
    private void __Init(){
        if( m_strURL.isEmpty() || null == m_context ){
            m_pLogger.Info("AAStoreWebView __Show m_context 未初始化或者 网络地址为空哟!");
            return;
        }

        m_webLayout = new FrameLayout(m_context);

        // Because bottom and right are insets, the overlay fills what remains: a 1080x1920 screen
        // with top 100, bottom 200 and zero sides gives a 1080x1620 view.
        int nWidth = m_size.x - (m_rect.right + m_rect.left);
        int nHeight = m_size.y - (m_rect.top + m_rect.bottom);

        FrameLayout.LayoutParams webParam = new FrameLayout.LayoutParams(nWidth, nHeight);
        webParam.gravity = Gravity.TOP;

        m_webLayout.setY(m_rect.top);
        m_webLayout.setX(m_rect.left);

        m_context.addContentView(m_webLayout, webParam);

        m_context.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               m_webView = new WebView(m_context);

                               // 设定定义的 JS 控制器
                               m_webView.setWebViewClient(new __InWebViewClient());
                               m_webView.setWebChromeClient(new __InWebChromeClient());
                               // Exposes __InJsInteration to page scripts under the name in
                               // AACommon.M_JS_CONTROLLER, so the page sends messages by calling
                               // SendMessagToNative on that object.
                               m_webView.addJavascriptInterface(new __InJsInteration(), AACommon.M_JS_CONTROLLER);

                               m_webView.getSettings().setJavaScriptEnabled(true);
                               m_webView.getSettings().setSupportZoom(false); //设置不让webview支持缩放
                               m_webView.getSettings().setBuiltInZoomControls(false);///设置不让webview支持放大
                               // 启用 DOM 存储
                               m_webView.getSettings().setDomStorageEnabled(true);
                               m_webView.getSettings().setAllowFileAccess(true);

                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                   m_webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                               }

                               //加载的URL 可以为网络地址可以为本地地址
                               m_webView.loadUrl(m_strURL);
                               m_webView.requestFocus();
                               //设置显示网页完整内容
                               m_webView.getSettings().setUseWideViewPort(true);
                               //按概览模式加载页面
                               m_webView.getSettings().setLoadWithOverviewMode(true);

                               m_webLayout.addView(m_webView);
                           }
        });


        m_bInit = true;
    }

    /**
     * Runs on code 3. It reloads m_strURL in the existing WebView and makes it visible again,
     * which undoes an earlier Hide.
     */
    private void __Load(){
        if( false == m_bInit ||  m_strURL.isEmpty() ){
            return;
        }

        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.loadUrl(m_strURL);
                m_webView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void __Show(){
        if(false == m_bInit){
            return;
        }

        // 更改显示的设置
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.setVisibility(View.VISIBLE);
                m_webLayout.invalidate();
                m_webLayout.requestLayout();
            }
        });
    }

    private void __Hide(){
        if(false == m_bInit){
            return;
        }

        // 更改显示的设置
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE, unlike INVISIBLE, also removes the WebView from layout, while the empty
                // container stays in the activity.
                m_webView.setVisibility(View.GONE);
                m_webLayout.invalidate();
                m_webLayout.requestLayout();
            }
        });
    }

    private void __SendMessage(String strMessage){
        AADriver.GetInstance().GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_TakeoutWebview, strMessage);
    }

    /**
     * Runs on code 2. The value returned by evaluateJavascript is received and discarded.
     */
    private void __EvaluatingJS(Bundle data){
        if(false == m_bInit){
            return;
        }

        if(null == data){
            m_pLogger.Error("AAStoreWebView.__EvaluatingJS:data is null !");
            return;
        }

        String strScript = data.getString("script");
        if (false == strScript.isEmpty()) {
            m_webView.evaluateJavascript(strScript, new android.webkit.ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }

    private class __InJsInteration {

        /**
         * @param message 具体消息命令
         * @Description: 给 Unity 发送消息
         */
        @JavascriptInterface
        public void SendMessagToNative(String message) {
            if(message == null){
                m_pLogger.Info("SendMessagToNative:message is null");
                return;
            }

            m_pLogger.Info("SendMessagToNative:message = " + message);
            __SendMessage(message);
        }
    }

    private class __InWebViewClient extends WebViewClient {

        //不跳转到系统浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           if(url.startsWith("wwebview://")){
               m_pLogger.Info("shouldOverrideUrlLoading:url=" + url);
               // 处理直接消息即可
               __SendMessage(url);
               return true;
           }else if(url.startsWith("http:") || url.startsWith("https:")) {
               view.loadUrl(url);
               return true;
           }else if(url.startsWith("intent") || url.startsWith("youku")){
               return true;
           }

            // Any other scheme is sent to an external app as a browsable VIEW intent. Clearing the
            // component and selector leaves resolution to the action, category and data alone. If
            // no app can handle it, the URL is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                m_context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                m_pLogger.Warning("no app for url = " + url);
            }

            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

            // Back is always consumed: it steps back in page history when there is one, and
            // otherwise nothing happens.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                m_pLogger.Info("shouldOverrideKeyEvent: keyBack ---canGoBack:" + view.canGoBack());
                if (view.canGoBack()) {
                    view.goBack();
                }
                return true;
            }

            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AADriver.GetInstance().GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_TakeoutWebview,
                    AACommon.ENUM_NORMAL_RESULT.eResult_Finish.toString());
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            m_pLogger.Error("onReceivedError old:  errorCode:" + errorCode + ",message = " + description);

            // Only host-lookup, connect and timeout failures switch to the old store, by sending
            // STR_CHANGE_OLD_STORE_CMD and showing a toast; other codes are only logged. This
            // deprecated overload does not check which frame failed.
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {

                //断网加载老商城
                __SendMessage(AACommon.STR_CHANGE_OLD_STORE_CMD);
                Toast.makeText(m_context, "由于网络不稳定,已自动帮您切至老商城!", Toast.LENGTH_LONG).show();
            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            int errorCode = error.getErrorCode();
            m_pLogger.Error("onReceivedError new: errorCode:" + errorCode + ",message = " + error.getDescription().toString());

            // isForMainFrame keeps a failed subresource, such as an image, from triggering the
            // switch. This override does not call super, so it does not forward to the deprecated
            // overload on API 23 and later.
            if (request.isForMainFrame() && (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)) {

                //断网加载老商城
                __SendMessage(AACommon.STR_CHANGE_OLD_STORE_CMD);
                Toast.makeText(m_context, "由于网络不稳定,已自动帮您切至老商城!", Toast.LENGTH_LONG).show();
            }
        }

        // 当加载HTTP页面出错时
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
            super.onReceivedHttpError(view, request, error);
            //该方法尽量不做复杂操作，请勿在此方法中进行网络图片请求动作
            int iCode = error.getStatusCode();

            // HTTP status errors are only logged and never trigger the old-store switch.
            m_pLogger.Error("onReceivedHttpError: errorCode:" + iCode + ",error:" + error.toString());

        }

        // 当https出错时,回调此函数
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            m_pLogger.Warning("onReceivedSslError: errorURL:" + error.getUrl());
            handler.cancel();
        }
    }

    private class __InWebChromeClient extends  WebChromeClient{

        /**
         * Script dialogs are never shown. alert is confirmed at once, confirm is cancelled so it
         * returns false, and prompt is cancelled so it returns null.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            /** 这里处理接收到的js消息 ,重写onJsAlert ，onJsConfirm ，onJsPrompt都可以接收到js消息*/
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            m_UploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            m_context.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            m_UploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            m_context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            m_UploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            m_context.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        /**
         * Returning true tells the WebView that the app has taken the callback and will invoke it,
         * which OnActResult does with the picked image or null. fileChooserParams is not
         * consulted.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            m_uploadMessageAboveL = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            m_context.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }

}
