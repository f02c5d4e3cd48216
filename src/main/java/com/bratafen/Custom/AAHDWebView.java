/*
 * Hosts a full-screen WebView for a URL passed in the launching Intent, and links the page's
 * JavaScript to native code and Unity. onCreate takes the bridge and logger from the AADriver
 * singleton and registers with AACacheActivity. __InitWebView then picks a layout by the notch
 * flag, reads the Intent extras, attaches the client, chrome client, JavaScript interface and
 * download listener, and loads the URL behind a progress dialog. Page messages from
 * InJsInteration, and network failures, go to __SendMessage, which shares, opens a browser, or
 * notifies Unity and finishes by substring. File-chooser callbacks are parked in fields until
 * onActivityResult answers them, and the Misc HDWebViewClose flag is set true on create and false
 * when the page closes itself.
 */
package com.bratafen.Custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratafen.AADriver;
import com.bratafen.Activity.AACacheActivity;
import com.bratafen.Engine.AAAdaptDevice;
import com.bratafen.Engine.AABridge;
import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AALogger;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AAHDWebView extends Activity 
{
    //###########   成员变量 #####################
	private String 	m_strURL;				
	private String 	m_strName;
	private boolean m_bPortrait;        //是否强制竖屏
	
	private WebView m_webView;
	private LinearLayout  m_webToolbarLayout;
	private ImageButton   m_webBackBtn;
	private ImageButton   m_webNextBtn;
	private ImageButton   m_webReLoadBtn;
	private TextView      m_webURLTitle;
	/**
	 * Looked up by an id resolved at runtime, so it can be null; onProgressChanged checks for that
	 * before touching it.
	 */
	private ProgressBar   m_progressbar;
	
	private Context		  m_context;
	/**
	 * Shown by __LoadUrl and dismissed by onPageFinished or onDestroy, whichever comes first.
	 */
	private ProgressDialog m_dialog;
	private AABridge m_Bridge;
	private AALogger m_Logger;
	/**
	 * Request code shared by every chooser launch, so onActivityResult can tell chooser results
	 * from other activity results.
	 */
	private static final int FILECHOOSER_RESULTCODE = 10087;
	/**
	 * Pending callback from the old openFileChooser path; the Lollipop-style one is in the next
	 * field, and each is nulled after it is answered so WebView gets exactly one reply.
	 */
	private ValueCallback<Uri> m_UploadMessage;
	private ValueCallback<Uri[]> m_uploadMessageAboveL;
	
    //###########   接口方法 #####################

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Kept for the Toasts shown inside the inner WebViewClient.
		this.m_context = this;
		this.m_dialog = null;
		// Bridge and logger must be set before __InitWebView, because its early-exit path
		// __Destory logs and sends through them.
		this.m_Bridge = AADriver.GetInstance().GetBridge();
		this.m_Logger = AADriver.GetInstance().GetLogger();
		//加入Activity栈管理
		AACacheActivity.AddActivity(this);

		this.__InitWebView(savedInstanceState);
		// Runs even when __InitWebView has already called finish, because finish only schedules
		// teardown.
		if(null != AADriver.GetInstance().GetMisc())
		{
			AADriver.GetInstance().GetMisc().SetHDWebViewClose(true);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent)
    {
        if(requestCode == FILECHOOSER_RESULTCODE)
        {
            // A result with no pending callback is dropped.
            if (null == m_UploadMessage && null == m_uploadMessageAboveL) return;

            // A cancelled pick or missing Intent yields null, which tells WebView nothing was
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            try
            {
                // The legacy callback is checked first; only one of the two is normally set by the
                // chooser method that ran.
                if (null != m_UploadMessage)
                {
                    if (null == result)
                    {
                        m_UploadMessage.onReceiveValue(null);
                    } else
                    {
                        m_UploadMessage.onReceiveValue(result);
                    }
                    m_UploadMessage = null;
                } else if (null != m_uploadMessageAboveL)
                {
                    if (null == result)
                    {
                        m_uploadMessageAboveL.onReceiveValue(null);
                    } else
                    {
                        // The Lollipop callback expects an array, so the single picked Uri is
                        // wrapped.
                        m_uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    }
                    m_uploadMessageAboveL = null;
                }
            } catch (Exception e)
            {
                m_Logger.Error(e.getMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        this.m_Logger.Info("onKeyDown keyCode = "+ keyCode);
        
        // Back is always consumed: page history is walked first, and when none is left the page's
        // own app_back() function runs so the page decides whether to leave. It returns true even
        // with no WebView, so Back never closes this activity directly.
        if(KeyEvent.KEYCODE_BACK == keyCode)
        {
           if(m_webView != null)
           {
                if(m_webView.canGoBack())
                {
                    m_webView.goBack();
                }
                else
                {
                    String strBackJS = "function AppBack()\n" +
                            "{\n" +
                            "app_back();\n" +
                            "}AppBack();";
                    this.__EvaluatingJS(strBackJS);
                }
            }
           return true;
        }
        
        return super.onKeyDown(keyCode,event);
    }
    
    public void onResume()
	{
	    this.m_Logger.Info("AAHDWebView onResume = ");
		super.onResume();
	}
    public void onPause()
    {
        this.m_Logger.Info("AAHDWebView onPause = ");
        super.onPause();
    }

	protected void onDestroy()
	{
        this.m_Logger.Info("AAHDWebView onDestroy = ");
        // Dismissed here so a dialog still showing when the activity dies, such as before the page
        // finished, does not outlive its window.
        if(m_dialog!=null){
            m_dialog.dismiss();
        }
        super.onDestroy();
    }

	//################  私有方法 ###################
	private void __InitWebView(Bundle savedInstanceState)
	{
		this.m_Logger.Info("MFOpenNewPearlWebView __InitView 初始化");
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Window features must be requested before setContentView, which comes next.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 全屏显示
		try 
		{
			String resName = AACommon.M_STRFULLWEBVIEW;
			// Notch devices get a different layout. getIdentifier returns 0 when the name is
			// absent, and setContentView(0) would throw into the catch below.
			if(true == AAAdaptDevice.IS_NOTCH)
			{
				resName = AACommon.M_STRNOTCHWEBVIEW;
			}
			
			int id = getResources().getIdentifier( resName, "layout",getPackageName());
			setContentView(id);
			
			//获取参数信息
            Intent intent = getIntent();
            // Extra keys are the enum constants' toString() values, so the sender must use the
            // same enum.
            this.m_strURL = intent.getStringExtra(AACommon.ENUM_PARAM_JS.eParam_URL.toString());
            this.m_strName = intent.getStringExtra(AACommon.ENUM_PARAM_JS.eParam_ShowName.toString());
            this.m_bPortrait = intent.getBooleanExtra(AACommon.ENUM_PARAM_JS.eParam_Portrait.toString(), false);
            
            //1.判断URL是否为空
            if(TextUtils.isEmpty(this.m_strURL))
            {
                // Reports "URL is empty" to Unity on the normal-webview channel, then finishes.
                __Destory("URL为空");
                return;
            }
            
            //2.强制竖屏处理
            if(true == this.m_bPortrait)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制竖屏
            }
            
            {
	            //3.获取WebView对象
	            id = this.__GetIDByIDName(AACommon.M_STRWEBVIEW);
	            this.m_webView = (WebView)findViewById(id);
	            if(null == this.m_webView)
	            {
	                this.__Destory("m_webView为空");
	                return;
	            }
            }
            
            {
				id = this.__GetIDByIDName(AACommon.M_WEBPROGRESSBAR);
				this.m_progressbar = (ProgressBar)findViewById(id);
			}
            
            //4.进行WebView控件相关的初始化
            this.m_webView.setWebViewClient(new __InWebViewClient());
            this.m_webView.setWebChromeClient(new __InWebChromeClient());
            // Exposes InJsInteration under the name in AACommon.M_JS_CONTROLLER, so the page calls
            // SendMessagToNative on that global object.
            this.m_webView.addJavascriptInterface(new InJsInteration(), AACommon.M_JS_CONTROLLER);
            this.m_webView.setDownloadListener(new __InWebViewDownLoadListener());
            
            WebSettings settings = this.m_webView.getSettings();
            settings.setUseWideViewPort(true); 
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            	settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //HTTPS页面只加载HTTP图片等被动内容
            // Remote Chrome debugging is switched on only on API 19 and up, and only when the
            // logger's Get() returns true.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (true == m_Logger.Get()))
            {
            	WebView.setWebContentsDebuggingEnabled(true);
            }            
            
            this.__LoadUrl(this.m_strURL);
		}
		catch (Exception e) 
		{
			// Any setup failure is only printed; the activity stays open in whatever state it
			// reached.
			e.printStackTrace();
		}
	}

    /**
     * Runs script in the current page and ignores its return value; an empty script is skipped.
     * evaluateJavascript exists only from API 19.
     */
    private void __EvaluatingJS(String script)
	{
		//判断参数有效性
		if(null == this.m_webView)
		{
			m_Logger.Error("AAStoreWebView.__EvaluatingJS:data is null !");
			return;
		}

		//Android4.4版本之后适用
		if(false == script.isEmpty())
		{
			this.m_webView.evaluateJavascript(script, new ValueCallback<String>()
            {
                @Override
                public void onReceiveValue(String s)
                {
                }
            });
		}
	}
	private void __LoadUrl(String url)
    {
        if (this.m_webView != null)
        {
            this.m_webView.loadUrl(url);
            // The modal dialog appears right after the load starts and stays until onPageFinished
            // dismisses it.
            this.m_dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");  
        }
    }
	private void __Destory(String message)
	{
	    this.m_Logger.Info("__Destory message = "+message);
		// Sends the reason string to Unity on the normal-webview channel before closing, so the
		// Unity side learns why the page never opened.
		this.m_Bridge.UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_NormalWebview,message);
		finish();
	}
	/**
	 * Resolves a drawable name to its resource id, returning 0 when the name is not found or
	 * lookup throws.
	 */
	private int __GetIDByDrawableName(String resName)
	{
		int resId = 0;
		try {
			resId = this.getResources().getIdentifier(resName,"drawable", getPackageName());
		} catch (Error e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return resId;
	}
	/**
	 * Same lookup as above for view ids; 0 means not found.
	 */
	private int __GetIDByIDName(String resName)
	{
		int resId = 0;
		try 
		{
			resId = this.getResources().getIdentifier(resName,"id", getPackageName());
		} 
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} 
		catch (Error e) 
		{
			e.printStackTrace();
		}
		return resId;
	}
	/**
	 * WebView下载监听器
	 */
	private class __InWebViewDownLoadListener implements DownloadListener
	{
	    /**
	     * Downloads are not handled in-app; the URL goes to whatever app handles ACTION_VIEW, and
	     * a missing handler is only logged.
	     */
	    public void onDownloadStart(String url, String userAgent, 
                String contentDisposition, String mimetype,long contentLength) 
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				m_Logger.Warning("no app for download url = " + url);
			}
		}

	}

	/**
	 * WebViewClient
	 */
	private class __InWebViewClient extends WebViewClient 
	{
		//防止加载网页时调取系统浏览器
	    @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	// http and https stay in this WebView; intent: and youku schemes are swallowed; any
	    	// other scheme goes out by ACTION_VIEW. Every branch returns true, so WebView never
	    	// handles navigation itself.
	    	if (url.startsWith("http:") || url.startsWith("https:") ) 
	    	{
	    		view.loadUrl(url);
	        return true;
	    }
	    else if(url.startsWith("intent") || url.startsWith("youku"))
	    {
	    	return true;
	    }
	    else
	    {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					m_Logger.Warning("no app for url = " + url);
				}
	    }
	    return true;  
         }
		
		//页面加载完成时
		public void onPageFinished(WebView view, String url) 
		{
			//隐藏进度框
			if(m_dialog!=null){
				m_dialog.dismiss();
			}
		}
		
		//页面加载错误
		@SuppressWarnings("deprecation")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			m_Logger.Error("onReceivedError old:  errorCode:"+errorCode+ ",message = "+description);
			// Only DNS, connect and timeout failures trigger the switch command and toast; other
			// error codes are just logged.
			if(errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT){
				__SendMessage(AACommon.STR_CHANGE_OLD_STORE_CMD);
				Toast.makeText(m_context, "由于网络不稳定,已自动帮您切至老商城!", Toast.LENGTH_LONG).show();
			}
		}
	
		@TargetApi(android.os.Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) 
		{
			int errorCode = error.getErrorCode();
			m_Logger.Error("onReceivedError new: errorCode:"+errorCode+",message = "+error.getDescription().toString());
			// Limited to main-frame requests, so a failed image or script on a page that loaded
			// does not trigger the switch.
			if(request.isForMainFrame() && (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)){
				__SendMessage(AACommon.STR_CHANGE_OLD_STORE_CMD);
				Toast.makeText(m_context, "由于网络不稳定,已自动帮您切至老商城!", Toast.LENGTH_LONG).show();
			}
		}
		// 网页发生异常
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error)
        {
            super.onReceivedHttpError(view, request, error);
            // HTTP error statuses such as 404 or 500 are logged only; the page keeps showing
            // whatever the server returned.
            m_Logger.Error("onReceivedHttpError: errorCode:"+error.getStatusCode()+",error:"+error.toString());

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            m_Logger.Warning("onReceivedSslError: errorURL:"+error.getUrl());
			// Cancelling stops the load, so a page with a certificate error shows nothing rather
			// than proceeding.
			handler.cancel(); // 证书错误时取消加载
		}
	}
	
	/**
	 * WebChromeClient
	 */
	private class __InWebChromeClient extends WebChromeClient 
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
		{
			// Alerts are confirmed without showing a dialog; confirm and prompt below are
			// cancelled, so the page's confirm() gets false and prompt() gets null.
			result.confirm();
			return true;
		}
		@Override
	    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	    {
	        result.cancel();
	        return true;
		}
		
		@Override  
	    public boolean onJsPrompt(WebView view, String url, String message,  
	            String defaultValue,  JsPromptResult result) 
		{
	        result.cancel();
	        return true;
		}
		@Override
		 public void onProgressChanged(WebView view, int newProgress) 
		{
			if(null == m_progressbar)
			{
				super.onProgressChanged(view,newProgress);
				return;
			}
			m_Logger.Info("onProgressChanged newProgress = "+ newProgress);
			// 100 hides the bar; any lower value shows it again and sets the value, so loads of 30
			// then 100 show the bar at 30 and then hide it.
			if(newProgress == 100)
			 {
				 m_progressbar.setVisibility(View.GONE);
			 }
			 else
			 {
				 if(m_progressbar.getVisibility() == View.GONE)
				 {
					 m_progressbar.setVisibility(View.VISIBLE);
				 }
				 m_progressbar.setProgress(newProgress);
			 }
			 super.onProgressChanged(view, newProgress);
		}
        
        /**
         * The openFileChooser overloads are not overrides; older WebView versions call them by
         * signature, and each stores the callback answered in onActivityResult. This one and the
         * next accept only images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) 
        {    
            m_UploadMessage = uploadMsg;    
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);  
        }  
          
        public void openFileChooser(ValueCallback<Uri> uploadMsg) 
        {    
            m_UploadMessage = uploadMsg;    
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);  
        }  
          
        /**
         * This variant keeps an untyped callback and allows any MIME type; acceptType itself is
         * ignored.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) 
        {    
            m_UploadMessage = uploadMsg;    
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("*/*");  
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);  
        }
        @Override 
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) 
        {
            // fileChooserParams is ignored and only images are offered. Returning true promises
            // WebView the callback will be called, which onActivityResult does with a Uri or null.
            m_uploadMessageAboveL = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            return true;
        }
	}
	
	class InJsInteration
    {
	    @JavascriptInterface
	    public void SendMessagToNative(String message)
	    {
		    if(message ==null)
            {
                m_Logger.Info("SendMessagToNative:message is null");
                return;
            }
		    
		    m_Logger.Info("SendMessagToNative:message = " + message);
		    __SendMessage(message);
	    }
    }

    private void __SendMessage(String message)
	{
		// Dispatch is by substring: PageChange with Share goes to __Share; any other PageChange,
		// or System with Exist, clears the close flag, forwards the whole message to Unity on the
		// takeout-webview channel and finishes. Messages matching neither are ignored.
		if(message.contains("wwebview://PageChange"))
		{
			if(message.contains("Share"))
			{
				__Share(message);
			}
			else
			{
				AADriver.GetInstance().GetMisc().SetHDWebViewClose(false);
				AADriver.GetInstance().GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_TakeoutWebview, message);
				finish();
			}           
		}        
		else if(message.contains("wwebview://System") && message.contains("Exist"))//退出
		{
			AADriver.GetInstance().GetMisc().SetHDWebViewClose(false);
			AADriver.GetInstance().GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_TakeoutWebview, message);
			finish();
		}
		else if(message.contains("wwebview://System") &&  message.contains("OpenBrowser"))//打开浏览器
		{
			__OpenBrowser(message);
		}
	}
    private void __OpenBrowser(String message)
	{
		if(TextUtils.isEmpty(message))
		{
			return;
		}

		String[] array = message.split("System/?");
		if(2 != array.length)
		{
			return;
		}
		String strJson = array[1];
		if(TextUtils.isEmpty(strJson))
		{
			return;
		}
		try {
			// The leading "?" left by the split is stripped so the tokener starts at the JSON
			// object.
			if(strJson.startsWith("?"))
			{
				strJson = strJson.substring(1);
			}
			JSONTokener jsonParser = new JSONTokener(strJson);
			// A value that is not a JSON object fails the cast and is logged by the catch, as is a
			// missing openBrowserURL key.
			JSONObject json = (JSONObject)jsonParser.nextValue();
			String strURL = json.getString("openBrowserURL");
			Uri uri = Uri.parse(strURL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			m_Logger.Error("__OpenBrowser:message = "+e.getMessage());
		}

	}
	private void __Share(String message){
		if(TextUtils.isEmpty(message))
		{
			return;
		}
		String[] array = message.split("PageChange/?");
		if(2 != array.length)
		{
			return;
		}
		String strJson = array[1];
		if(TextUtils.isEmpty(strJson))
		{
			return;
		}
		try {
			if(strJson.startsWith("?"))
			{
				strJson = strJson.substring(1);
			}
			JSONTokener jsonParser = new JSONTokener(strJson);
			JSONObject json = (JSONObject)jsonParser.nextValue();
			// All six fields of shareData are required; a missing key or a non-integer type
			// throws, and only a log line results.
			JSONObject data = json.getJSONObject("shareData");
			int nType = data.getInt("type");
			String title = data.getString("title");
			String content = data.getString("content");
			String  imageURL = data.getString("imageURL");
			String titleURL = data.getString("titleURL");
			String sitURL = data.getString("sitURL");
			AADriver.GetInstance().GetShare().ShowShare(nType,title,content,imageURL,titleURL,sitURL,this);
		} catch (Exception e) {
			m_Logger.Error("__Share:message = "+e.getMessage());
		}
	}
}
