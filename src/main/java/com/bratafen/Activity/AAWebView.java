/*
 * Full-screen in-app browser that opens the URL passed in the launching intent and reports its
 * lifecycle to Unity on the normal-webview bridge channel. onCreate runs __InitWebView first,
 * which inflates a layout found by name, reads the URL, loads it and installs the clients and
 * JavaScript interface, and then __InitToolBarUI, which reads m_strURL for the title, so the two
 * calls must stay in this order. The toolbar buttons and the page script leave through __Destory,
 * which sends a message and finishes. A back key press with no history sends a cancel instead, and
 * every finished page load sends a finish result.
 */
package com.bratafen.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratafen.AADriver;
import com.bratafen.Engine.AABridge;
import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AACommon.ENUM_MOGO_BRIDGE;
import com.bratafen.Engine.AACommon.ENUM_NORMAL_RESULT;
import com.bratafen.Engine.AACommon.ENUM_PARAM_JS;
import com.bratafen.Engine.AALogger;

public class AAWebView extends Activity {

	private WebView 			m_webView;
	private LinearLayout		m_webToolbarLayout;
	private ImageButton			m_webBackBtn;
	private ImageButton			m_webCloseBtn;
	private TextView			m_webURLTitle;
	
	private Context 			m_context;
	private String				m_strURL;
	/**
	 * Loading dialog shown by __LoadUrl and dismissed in onPageFinished; null until the first
	 * load.
	 */
	private ProgressDialog 		m_dialog;
	
	private AABridge			m_Bridge;
	private AALogger 			m_Logger;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		m_dialog = null;
		m_Bridge = AADriver.GetInstance().GetBridge();
		m_Logger = AADriver.GetInstance().GetLogger();
		
		__InitWebView();
		__InitToolBarUI();
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history; only with no history does it finish and send a
		// cancel. It returns true to consume the key so the default back handling does not also
		// run, and with no web view the key is consumed and nothing happens.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(m_webView != null){
				if (m_webView.canGoBack()) {
					m_webView.goBack();
				} else {
					finish();
					m_Bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_NormalWebview,ENUM_NORMAL_RESULT.eResult_Cancel.toString()); 
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void __InitWebView() {
		m_Logger.Info("__InitView 初始化");
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			String resName = AACommon.M_STRWEBCUSTOM;
			// The layout is resolved by name at runtime; getIdentifier returns 0 when no such
			// layout exists.
			int resId = getResources().getIdentifier(resName, "layout",
					getPackageName());
			setContentView(resId);

			Intent intent = getIntent();
			m_strURL = intent.getStringExtra(ENUM_PARAM_JS.eParam_URL.toString());
			// An empty URL ends the activity with a message before any view lookup.
			if(m_strURL.isEmpty()){
				__Destory("URL为空");
				return; 
			}
			resId = __GetIDByIDName(AACommon.M_STRWEBVIEW);
			m_webView = (WebView) findViewById(resId);
			if (null == m_webView) {
				__Destory("m_webView为空");
				return; 
			} else {
				__LoadUrl(m_strURL);
			}

			m_webView.setWebViewClient(new __InWebViewClient());  
	        m_webView.setWebChromeClient(new __InWebChromeClient());
	        // Page scripts reach sendMessagJava through the global object named javaControl.
	        m_webView.addJavascriptInterface(new InJsInteration(), "javaControl");
	        m_webView.setDownloadListener(new __InWebViewDownLoadListener()); 
	         
	        m_webView.getSettings().setUseWideViewPort(true);  
	        m_webView.getSettings().setLoadWithOverviewMode(true);
	        m_webView.getSettings().setJavaScriptEnabled(true);  
	        m_webView.getSettings().setDomStorageEnabled(true);
	        m_webView.getSettings().setAllowFileAccess(true);   
	        
	        // On Lollipop and later, compatibility mode lets an https page load some http
	        // subresources.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    
	            m_webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	        } 
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化toolbar按钮
	 */
	private void __InitToolBarUI() { 
		m_Logger.Info("__InitToolBarUI 初始化");
		String resName = "";
		int resId = 0;
		try{
			//Bar布局组
			resName = AACommon.M_STRTOOLBARLINEARLAYOUT;
			resId = __GetIDByIDName(resName);
			m_webToolbarLayout = (LinearLayout)findViewById(resId);  
			m_webToolbarLayout.setVisibility(View.VISIBLE);

			//返回按钮
			resName = AACommon.M_STRBACKBTN;
			resId = __GetIDByIDName(resName);
			m_webBackBtn = (ImageButton)findViewById(resId);  
			m_webBackBtn.setOnClickListener(new View.OnClickListener() {  
				public void onClick(View v) {
					// Going back reveals the close button, which starts hidden, so the user can
					// leave from a deeper page in one tap.
					if(m_webView != null && m_webView.canGoBack()) { 
						m_webView.goBack();   
						m_webCloseBtn.setVisibility(View.VISIBLE); 
					} else { 
						__Destory(ENUM_NORMAL_RESULT.eResult_Back.toString());
					}
				}  
			}); 

			//关闭按钮
			resName = AACommon.M_STRCLOSEBTN;
			resId = __GetIDByIDName(resName);
			m_webCloseBtn = (ImageButton)findViewById(resId);  
			m_webCloseBtn.setVisibility(View.INVISIBLE);
			m_webCloseBtn.setOnClickListener(new View.OnClickListener() {  
				public void onClick(View v) {  
					__Destory(ENUM_NORMAL_RESULT.eResult_Back.toString());
				}  
			});
			
			//显示网址
			resName = AACommon.M_STRURLTV;
			resId = __GetIDByIDName(resName);
			m_webURLTitle = (TextView)findViewById(resId);
			String strTemp = m_strURL;
			if((strTemp.startsWith("http://")))
				strTemp = strTemp.substring(7,strTemp.length());
			if((strTemp.startsWith("https://")))
				strTemp = strTemp.substring(8,strTemp.length());
			
			if(14 > strTemp.length())
			{
				m_webURLTitle.setText(strTemp); 
			}
			else
			{
				String shortTitle = strTemp.substring(0, 13);
				shortTitle += "...";
				m_webURLTitle.setText(shortTitle); 
			}
			//更多按钮
			resName = AACommon.M_STRMOREBTN;
			resId = __GetIDByIDName(resName);
			ImageButton btnMore = (ImageButton)findViewById(resId);
			// The more button is hidden and its click handler does nothing.
			btnMore.setVisibility(View.INVISIBLE);
			btnMore.setOnClickListener(new View.OnClickListener() {  
				public void onClick(View v) {
				}
			});
			
		}catch(Error e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the load, shows a blocking progress dialog, then reloads; the dialog stays up until
	 * onPageFinished dismisses it.
	 */
	private void __LoadUrl(String url) {
		if (m_webView != null) {
			m_webView.loadUrl(url);
			m_dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");				
			m_webView.reload();				
		}
	}
	
	/**
	 * Shared exit path: sends the given message to Unity before finishing.
	 */
	private void __Destory(String message)
	{
		m_Logger.Info("__Destory message = " + message);
		m_Bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_NormalWebview,message); 
		finish();
	}
	
	/**
	 * Returns the drawable id for a name, or 0 when it is not found or the lookup throws.
	 */
	private int __GetIDByDrawableName(String resName)
    {
		int resId = 0;
    	try{
	    	resId = getResources().getIdentifier(resName, "drawable", getPackageName());
    	}catch(Error e){
    		e.printStackTrace();
    	}catch(IllegalArgumentException e){
    		 e.printStackTrace();    		
    	}
    	return resId;
    }
    
    /**
     * Returns the view id for a name, or 0 when it is not found or the lookup throws; callers pass
     * the result straight to findViewById.
     */
    private int __GetIDByIDName(String resName)
    {
		int resId = 0;
    	try{
	    	resId = getResources().getIdentifier(resName, "id", getPackageName());
    	}catch(IllegalArgumentException e){
    		 e.printStackTrace();    		
    	}catch(Error e){
    		 e.printStackTrace();    		
    	}
    	return resId;
    }
	/**
	 * Downloads are handed to whatever app handles ACTION_VIEW for the URL, and a warning is
	 * logged if none exists.
	 */
	private class __InWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) { 
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				m_Logger.Warning("no app for download url = " + url);
			}
		}  
	}

	private class __InWebViewClient extends WebViewClient {
		@Override        
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				if (url.startsWith("intent") || url.startsWith("youku")) {
					return true;
				} else {// hand other schemes to the system
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						m_Logger.Warning("no app for url = " + url);
					}
					return true;
				}
			}        	
			view.loadUrl(url); 
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (m_dialog != null) 
				m_dialog.dismiss(); 
			// Sent after every page that finishes, so each navigation gives Unity another finish
			// message.
			m_Bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_NormalWebview,ENUM_NORMAL_RESULT.eResult_Finish.toString());
		}		
	}
	
	/**
	 * JavaScript dialogs are answered without showing UI: alerts are confirmed, while confirm and
	 * prompt are cancelled, so scripts get false or null.
	 */
	private class __InWebChromeClient extends WebChromeClient {
		@Override  
	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {  
			result.confirm();
			return true;
	    }
		  
	    @Override  
	    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			result.cancel();
			return true;          
	    }     
	  
	    @Override  
	    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			result.cancel();
			return true;
	    }
	}
	
	class InJsInteration {
		@JavascriptInterface
        public void sendMessagJava(String message) { 
			if(message == null)
			{
				m_Logger.Info("sendMessagJava:message is null");
				return;
			}
			m_Logger.Info("sendMessagJava:message = " +  message);
			String[] items = message.split(",");
			if(items != null && items.length >= 2)
			{
				if("1".equals(items[0]))
				{
					__Destory("1");
				}
				if("2".equals(items[0]))
				{
					__Destory("2");
				}
			}
        }
    }
}
