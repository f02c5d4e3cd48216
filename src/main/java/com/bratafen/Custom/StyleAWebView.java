/*
 * A full-screen Activity that shows one web page named by Intent extras, with a toolbar for back,
 * forward, reload and close, and sends result strings to Unity through the bridge taken from
 * AADriver. onCreate sets up the WebView first and then the toolbar, which reads the URL that the
 * WebView setup stored. Inner clients keep http(s) links in the view, pass other schemes to
 * outside apps and answer JS dialogs with no UI. A file-chooser request starts a picker, and its
 * answer comes back through onActivityResult under FILECHOOSER_RESULTCODE.
 */
package com.bratafen.Custom;

import static com.bratafen.Engine.AACommon.*;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratafen.AADriver;
import com.bratafen.Engine.AABridge;
import com.bratafen.Engine.AALogger;

public class StyleAWebView extends Activity {
	private WebView m_webView;					// web
	private String m_strURL;					// url
	private String m_strName;					// 显示名称
	private Context m_context;					// context
	private LinearLayout m_webToolbarLayout;	// tool bar layout
	private ProgressBar m_progressbar;			// 进度条
	private ImageButton m_webBackBtn;			// 后退按钮
	private ImageButton m_webNextBtn;			// 前进按钮
	private ImageButton m_webReLoadBtn;			// 刷新按钮
	private TextView m_webURLTitle;
	/**
	 * Shown by __LoadUrl and dismissed in onPageFinished; null until the first load.
	 */
	private ProgressDialog m_dialog ; 
	
	private AABridge m_Bridge;
	private AALogger m_Logger;
	
	/**
	 * Request code that ties the picker started by the chrome client to onActivityResult.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1; 
	/**
	 * Pending single-Uri callback from the openFileChooser overloads.
	 */
	private ValueCallback<Uri> m_UploadMessage;	
	/**
	 * Pending Uri-array callback from onShowFileChooser; if both are set, onActivityResult answers
	 * m_UploadMessage.
	 */
	private ValueCallback<Uri[]> m_uploadMessageAboveL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		m_dialog = null;
		
		// Bridge and logger must exist before __InitWebView, which logs and may call __Destory.
		m_Bridge = AADriver.GetInstance().GetBridge();
		m_Logger = AADriver.GetInstance().GetLogger();
		
		// This order is needed because __InitToolBarUI reads m_strURL, which __InitWebView sets
		// from the Intent.
		__InitWebView();
		
		__InitToolBarUI();
	}
	
	/**
	 * 调起选择本地图片的返回
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
     if(requestCode==FILECHOOSER_RESULTCODE){
        // No callback is waiting, so the result is ignored.
        if (null == m_UploadMessage && null == m_uploadMessageAboveL)
            return;
			// A cancelled pick or a missing intent becomes null, so the page is told that no file
			// was chosen.
			Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
			if (null != m_UploadMessage) {
				m_UploadMessage.onReceiveValue(result);
			} else {
				// The array form needs an array; a null result is passed on as null, not as an
				// empty array.
				m_uploadMessageAboveL.onReceiveValue(null == result ? null : new Uri[]{result});
			}
			// Both are cleared so that a later result is not delivered to a callback that was
			// already answered.
			m_UploadMessage = null;
			m_uploadMessageAboveL = null;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back walks web history first; only with no history left does it close and report Cancel,
		// and it returns true so the system does not act on the key as well.
		if(keyCode  == KeyEvent.KEYCODE_BACK){				
			if(m_webView != null){
				if(m_webView.canGoBack()){
					m_webView.goBack();
				}else{
					finish();
					m_Bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_NormalWebview, ENUM_NORMAL_RESULT.eResult_Cancel.toString());
				} 
			}   			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void __InitWebView() {
		m_Logger.Info("MFOpenNewPearlWebView __InitView 初始化");
		// requestWindowFeature has to come before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			String resName = M_STRWEBNEWPEARL;
			// Layout and views are found by name at run time; getIdentifier returns 0 when the
			// name is not found.
			int resID = getResources().getIdentifier(resName, "layout", getPackageName());
			setContentView(resID);
			Intent intent = getIntent();
			m_strURL = intent.getStringExtra(ENUM_PARAM_JS.eParam_URL.toString());
			m_strName = intent.getStringExtra(ENUM_PARAM_JS.eParam_ShowName.toString());
			// An empty URL closes the activity and sends the reason to Unity.
			if(m_strURL.isEmpty() == true){
				__Destory("URL为空");
				return ;
			}
			resID = __GetIDByIDName(M_STRWEBVIEW);
			m_webView = (WebView)findViewById(resID);
			if(null == m_webView){
				__Destory("m_webView为空");
				return ;
			}
			
			resID = __GetIDByIDName(M_WEBPROGRESSBAR);
			m_progressbar = (ProgressBar)findViewById(resID);
			
			__LoadUrl(m_strURL);
			
			m_webView.setWebViewClient(new __InWebViewClient());
			m_webView.setWebChromeClient(new __InWebChromeClient());
			// Page script can call SendMessagToNative on the object named by M_JS_CONTROLLER.
			m_webView.addJavascriptInterface(new InJsInteration(), M_JS_CONTROLLER);	
			m_webView.setDownloadListener(new __InWebViewDownLoadListener());		
			// Wide viewport together with overview mode scales the page to the screen width.
			m_webView.getSettings().setUseWideViewPort(true);
			m_webView.getSettings().setLoadWithOverviewMode(true);
			
			m_webView.getSettings().setJavaScriptEnabled(true);	
			m_webView.getSettings().setDomStorageEnabled(true);
			m_webView.getSettings().setAllowFileAccess(true);
			//解决content 包含其他的站点内容和http 混合
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Compatibility mode lets an https page load some http subresources.
				m_webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);}
			// Remote debugging is turned on only when the logger's Get() returns true.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && m_Logger.Get()) {
				// chrome://inspect to debug webview
				WebView.setWebContentsDebuggingEnabled(true);
			}
		} catch (Exception e) {
			// A setup exception is only printed; the activity stays open.
			e.printStackTrace();
		}
	}

	private void __InitToolBarUI(){
		m_Logger.Info("__InitToolBarUI 初始化");
		String resName = "";
		int resID = 0;
		// Only Error is caught, so a RuntimeException such as a call on a missing view reaches
		// onCreate.
		try {
			resName = M_STRTOOLBARLINEARLAYOUT;
			resID = __GetIDByIDName(resName);
			m_webToolbarLayout = (LinearLayout)findViewById(resID);
			m_webToolbarLayout.setVisibility(View.VISIBLE);
			
			resName = M_STRBACKBTN;
			resID = __GetIDByIDName(resName);
			m_webBackBtn = (ImageButton)findViewById(resID);
			m_webBackBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going back creates forward history, so forward is enabled; with no history
					// the activity closes with eResult_Back.
					if(m_webView != null && m_webView.canGoBack()){
						m_webView.goBack();
						m_webNextBtn.setEnabled(true);
					}
					else {
						__Destory(ENUM_NORMAL_RESULT.eResult_Back.toString());
					}
				}
			});
			
			resName = M_STRCLOSEBTN;
			resID = __GetIDByIDName(resName);
			m_webNextBtn = (ImageButton)findViewById(resID);
			// Forward starts disabled until a back step leaves something ahead.
			m_webNextBtn.setEnabled(false);
			m_webNextBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(m_webView != null && m_webView.canGoForward()){
						
						m_webView.goForward();
						// Stays enabled only while more forward history remains.
						m_webNextBtn.setEnabled(m_webView.canGoForward());
						
					}						
				}
			});
			
			resName = M_WEBRELOAD;
			resID = __GetIDByIDName(resName);
			m_webReLoadBtn = (ImageButton)findViewById(resID);
			m_webReLoadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (m_webView != null) {
						m_webView.reload();
					}
				}
			});
			
			resName = M_STRURLTV;
			resID = __GetIDByIDName(resName);
			m_webURLTitle = (TextView)findViewById(resID);
			String strTemp = m_strURL;
			
			if (strTemp.startsWith("http://")) {
				strTemp = strTemp.substring(7, strTemp.length());
			}
			if (strTemp.startsWith("https://")) {
				strTemp = strTemp.substring(8, strTemp.length());
			}
			if (14 > strTemp.length()) {
				m_webURLTitle.setText(strTemp);
			} else {
				String str = strTemp.substring(0, 13);
				str += "...";
				m_webURLTitle.setText(str);
			}
			// The display name from the Intent is what stays as the title text.
			m_webURLTitle.setText(m_strName);

			
			resName = M_STRMOREBTN; 
			resID = __GetIDByIDName(resName);
			ImageButton btnClose = (ImageButton)findViewById(resID);
			// This button closes with the same eResult_Back as back with no history.
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		            __Destory(ENUM_NORMAL_RESULT.eResult_Back.toString());
				}
			});
			
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * A modal progress dialog is shown after the load starts; onPageFinished dismisses it.
	 */
	private void __LoadUrl(String url) {
		if (m_webView != null) {
			m_webView.loadUrl(url);
			m_dialog = ProgressDialog.show(this, null, "页面加载中，请稍后.."); 
			m_webView.reload();
		}
	}

	private class __InWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http(s) stays in this view, "intent" and "youku" schemes are consumed and dropped,
			// and every other scheme goes to an outside app.
			if(url.startsWith("http:")||url.startsWith("https:") ) {
				view.loadUrl(url);
				return true;
			}else if(url.startsWith("intent") || url.startsWith("youku")){
				return true;
			}
			// Otherwise allow the OS to handle it
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));		
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing component and selector makes the intent resolve only by action, category
			// and data.
			intent.setComponent(null);
			intent.setSelector(null);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				m_Logger.Warning("no app for url = " + url);
			}
			// Returns true in every branch, so the WebView never navigates on its own to the URL.
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			// onPageFinished can run for each completed navigation, so Unity may receive
			// eResult_Finish more than once.
			m_Bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_NormalWebview,ENUM_NORMAL_RESULT.eResult_Finish.toString());
		}
	}
	// 下载监听
	private class __InWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to an outside app as a VIEW intent; nothing is saved here.
			Uri uri = Uri.parse(url);   
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				m_Logger.Warning("no app for download url = " + url);
			}
		}

	}
	
	class InJsInteration {
		/**
		 * Called from page script on a WebView thread; any non-null message is forwarded to Unity
		 * and closes the activity.
		 */
		@JavascriptInterface
		public void SendMessagToNative(String msg) {
			if(msg == null){
				m_Logger.Info("SendMessagToNative:message is null");
				return ;
			}
           
			m_Logger.Info("SendMessagToNative:message = " + msg);
			__Destory(msg);
		}
	}
	
	private void __Destory(String msg){
		m_Logger.Info("__Destory message = " + msg);
		// The message is either an enum result name or any text that page script sent.
		m_Bridge.UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_NormalWebview,msg);
		finish();
	}

	/**
	 * 根据资源名获得图片资源ID
	 */
	private int __GetIDByDrawableName(String resName) {
		// Returns 0 when the name is not found or the lookup throws.
		int resID = 0;
		try {
			resID = getResources().getIdentifier(resName, "drawable",getPackageName());
		} catch (Error e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return resID;
	}

	private int __GetIDByIDName(String resName) {
		int resID = 0;
		try {
			// A 0 result makes findViewById return null.
			resID = getResources().getIdentifier(resName, "id", getPackageName());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return resID;
	}
	
	private class __InWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {			
			// Alerts are confirmed at once; confirm and prompt are cancelled, so script gets false
			// or null.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {			
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// With no progress bar the default handling is all that runs.
			if (null == m_progressbar) {
				super.onProgressChanged(view, newProgress);
				return;
			}
			m_Logger.Info("onProgressChanged newProgress = "+ newProgress);
			// At 100 the bar hides; any lower value shows it again and sets its level.
			if (newProgress == 100) {
				m_progressbar.setVisibility(View.GONE);
			} else {
				if (m_progressbar.getVisibility() == View.GONE) {
					m_progressbar.setVisibility(View.VISIBLE);
				}
				m_progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		/**
		 * Older WebView versions call these openFileChooser overloads by name, since they are not
		 * public WebChromeClient methods.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            m_UploadMessage = uploadMsg;  
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            StyleAWebView.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
		}
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) { 
			m_UploadMessage = uploadMsg;  
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            // This overload accepts any type; the other three ask for images only.
            i.setType("*/*");  
			StyleAWebView.this.startActivityForResult(Intent.createChooser(i,"File Browser"),FILECHOOSER_RESULTCODE);  
			}  
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {   
        	m_UploadMessage = uploadMsg;  
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            StyleAWebView.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
        }
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the callback will be answered later, which onActivityResult
            // does.
            m_uploadMessageAboveL = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            StyleAWebView.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
            return true;
        }
	}
}
