/*
 * Hosts the Unity player and gives the Unity side public methods that reach native features.
 * Nearly every method logs its call and then forwards it to a service taken from the AADriver
 * singleton, which onCreate sets up before any other step; lifecycle, permission, activity-result
 * and configuration callbacks go to the driver as well. Camera, photo-pick and album requests
 * first store their target Intent in m_cacheIntent, request any missing runtime permission and
 * return, so StartCacheIntent can launch that Intent later. The values passed to MFShowHDWebView
 * are kept in static AACommon fields, so onResume can reopen that page.
 */
package com.bratafen.Activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.bratafen.AADriver;
import com.bratafen.Custom.AAHDWebView;
import com.bratafen.Custom.FullScreenAWebView;
import com.bratafen.Custom.StyleAWebView;
import com.bratafen.Engine.AAAdaptDevice;
import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AAImageUtil;
import com.bratafen.agallery.activity.MainPhotoAibumActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class AALaunch extends UnityPlayerActivity {
    // -------------------------数据定义-----------------------------
	private AADriver 		m_AADriver;
	/**
	 * Set to this activity in __Init; the web view, install and clipboard methods use it as their
	 * Context.
	 */
	private Context 		m_context;
	/**
	 * Holds the last plain text that MFGetClipboard read. It starts empty and is never cleared, so
	 * a later read that finds no plain text returns the earlier value again.
	 */
	private String  m_strClipboardtext="";
	/**
	 * Holds the target of the latest camera, photo-pick or album request. It is null until one of
	 * those runs and stays set after launch, so StartCacheIntent can start it again.
	 */
	private Intent          m_cacheIntent;//缓存一下intent
	// ---------------------interface-----------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The driver is set up before __Init, and both steps must finish before onResume, which
		// uses m_AADriver directly.
		AACacheActivity.AddActivity(this);
		__InitMogoFramework();
		__Init();
    }

	public void onResume()
	{
		super.onResume();
		m_AADriver.GetLogger().Info("AALaunch onResume");
		m_AADriver.GetAnalytics().OnResume(this,"AALaunch");

		// Both checks must pass. The URL, title and orientation then come from the statics written
		// by the most recent MFShowHDWebView call.
		if(true == m_AADriver.GetMisc().IsHDNeedOpen() && true == m_AADriver.GetOpenInstall().IsTheSame())
		{
			// 重新打开缓存的HD WebView
			m_AADriver.GetLogger().Info("AALaunch YES");

			Intent intent = new Intent(m_context, AAHDWebView.class);
			intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_URL.toString(),AACommon.CACHE_eParam_URL);
			intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_ShowName.toString(),AACommon.CACHE_eParam_ShowName);
			intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_Portrait.toString(),AACommon.CACHE_eParam_Portrait);

			startActivity(intent);
		}
		else
		{
			m_AADriver.GetLogger().Info("AALaunch NO");
		}
	}

	public void onPause()
	{
		super.onPause();
		m_AADriver.GetLogger().Info("AALaunch onPause");
		m_AADriver.GetAnalytics().OnPause(this,"AALaunch");
	}

	protected void onDestroy()
	{
		super.onDestroy();
		m_AADriver.GetLogger().Info("AALaunch onDestroy");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// Every activity result goes to the driver, with no filtering on request code.
		m_AADriver.OnActResult(requestCode,resultCode,data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Permission results for the requests made by the camera, photo, album, QR and save-image
		// methods reach the driver here; this activity does nothing else with them.
		m_AADriver.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		m_AADriver.onConfigurationChanged(newConfig);
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent replaces the stored Intent, so later getIntent calls see this one and not the
		// launch Intent.
		setIntent(intent);
		// The open-install service can be null, so it is checked before forwarding.
		if(null != m_AADriver.GetOpenInstall())
			m_AADriver.GetOpenInstall().onNewIntent(intent);
	}
	/*
		专门负责启动 缓存的 intent
	 */
	public void StartCacheIntent()
	{
		// Does nothing until a camera, photo or album request has cached an Intent.
		if(null == m_cacheIntent) return;
		startActivity(m_cacheIntent);
	}
// ---------------------M-F-W-----------------------------

	// 设置屏幕方向
	public void MFWSetScreenOrientation(int nType)
	{
		// 横屏
		if(0 == nType)
		{
			// Mapping of nType: 0 gives landscape, 1 gives portrait, and any other value (2 or -1,
			// for example) lets the sensor decide.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else
		// 竖屏
		if(1 == nType)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 自适应
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	// 初始化Unity消息
	public void MFWInitUnityMsg(String strObjectName,String strUnityMehtodName)
	{
		m_AADriver.GetLogger().Info("MFWInitUnityMsg strObjectName = " + strObjectName);
		m_AADriver.GetLogger().Info("MFWInitUnityMsg strUnityMehtodName = " + strUnityMehtodName);
		// The Unity receiver is registered first, and UpdateConfig2Unity runs only after that.
		m_AADriver.GetBridge().InitUnityMsg(strObjectName,strUnityMehtodName);
		m_AADriver.UpdateConfig2Unity();
	}
    // ---------------------MF___ I-N-I-T-----------------------------
    /**
     * 初始化统计
     * @param strKey
     * @param strChannel
     */
    public void MFInitAnalytics(String strKey, String strChannel){
        m_AADriver.GetLogger().Info("MFInitAnalytics strChannel = " + strChannel);
        m_AADriver.GetAnalytics().InitAnalytics(strKey,strChannel);
    }
	public void  MFKInitBugly(String appID, String appKey)
	{
		m_AADriver.GetLogger().Info("MFKInitBugly appID = " + appID);
		m_AADriver.GetLogger().Info("MFKInitBugly appKey = " + appKey);
		// When the Bugly service is null, the call is skipped without any error.
		if(null != m_AADriver.GetBugly())
		{
			m_AADriver.GetBugly().InitBugly(appID,appKey);
		}
	}
	public void MFKSetBuglyMessage(String name,String message,String strack)
	{
		m_AADriver.GetLogger().Info("MFKSetBuglyMessage name = " + name);
		if(null != m_AADriver.GetBugly())
		{
			m_AADriver.GetBugly().SetLog(name,message,strack);
		}
	}
	/**
     * 当退出游戏进程
     */
	public void MFOnKillProcess(){
	    m_AADriver.GetLogger().Info("MFOnKillProcess -- ");
        m_AADriver.GetAnalytics().KillProcess();
    }
	/**
     * 初始化曝光区域
     */
    public void MFAddViewAreabaleLinstener(){
	    m_AADriver.GetLogger().Info("MFAddViewAreabaleLinstener --");
        m_AADriver.GetViewableArea().AddLinstener();
    }

	// 初始化屏幕大小
	public void MFWInitUnityScreen(int nWidth,int nHeight)
	{
		m_AADriver.GetLogger().Info("MFWInitUnityScreen nWidth = " + nWidth);
		m_AADriver.GetLogger().Info("MFWInitUnityScreen nHeight = " + nHeight);
		// These are static AACommon fields, so the values are shared process-wide and each call
		// overwrites the previous one.
		AACommon.M_SCREEN_WIDTH_DEFAULT = nWidth;
		AACommon.M_SCREEN_HEIGHT_DEFAULT = nHeight;

	}
	// 设置日志是否可用
	public void MFWSetLogEnable(boolean bEnable)
	{
		m_AADriver.GetLogger().Set(bEnable);
	}
	// 获取移动端参数
	public String MFWGetSysInfo(String strType)
	{
		m_AADriver.GetLogger().Info("MFWGetSysInfo strType = " + strType);
		// valueOf needs the exact name of an enum constant. An unknown name throws
		// IllegalArgumentException and null throws NullPointerException, and both reach the
		// caller.
		AACommon.ENUM_NATIVE_SYS eType = AACommon.ENUM_NATIVE_SYS.valueOf(strType);
		return m_AADriver.GetInfo().GetSysMessage(eType);
	}

	// 打开照相功能
	public void MFWTakeCamera(String strImageName)
	{
		m_AADriver.GetLogger().Info("MFWTakeCamera strImageName = " + strImageName);
		// The Intent is built and cached before the permission check, so it is still there after a
		// permission request.
		m_cacheIntent = new Intent(this,AACarema.class);
		m_cacheIntent.putExtra(AACommon.PICTURE_CAREMA,strImageName);
		// 动态申请相机和存储权限
		boolean bNeedWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		boolean bNeedCarama = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		// Only the missing permissions are requested. The request code is AA_PERMISSIONS_PHOTO
		// when one is missing and AA_PERMISSIONS_CAREMA when both are.
		if(bNeedWrite || bNeedCarama)
		{
			if(true == bNeedWrite && false == bNeedCarama)
			{
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},AACommon.AA_PERMISSIONS_PHOTO);
			}
			else if(true == bNeedCarama && false == bNeedWrite)
			{
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA},AACommon.AA_PERMISSIONS_PHOTO);
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},AACommon.AA_PERMISSIONS_CAREMA);
			}
			// Nothing launches while a permission is pending; the cached Intent waits for
			// StartCacheIntent.
			return;
		}
		startActivity(m_cacheIntent);
	}
	// 打开选图功能
	public void MFWTakePhoto(String strImageName)
	{
		m_AADriver.GetLogger().Info("MFWTakePhoto strImageName = " + strImageName);
		// Follows the same pattern as MFWTakeCamera but checks only storage permission, with
		// AA_PERMISSIONS_PHOTO as the request code.
		m_cacheIntent = new Intent(this, AAPhoto.class);
		m_cacheIntent.putExtra(AACommon.PICTURE_CAREMA, strImageName);
		// 动态申请存储权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },AACommon.AA_PERMISSIONS_PHOTO);
			return;
		}
		startActivity(m_cacheIntent);
	}
	// 显示照片
	public void MFWShowPhoto()
	{
		m_AADriver.GetLogger().Info("MFWShowPhoto -- ");
		// This replaces m_cacheIntent, so a pending camera or photo Intent is dropped if this
		// method runs after it.
		m_cacheIntent = new Intent(this, MainPhotoAibumActivity.class);
		// 动态申请存储权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },AACommon.AA_PERMISSIONS_PHOTO);
			return;
		}
		startActivity(m_cacheIntent);
	}
	// 安装APK
	public void MFWInstallAPK(String path)
	{
		m_AADriver.GetLogger().Info("MFWInstallAPK path = " + path);
		Log.v("OpenFile", path);
		try
		{
			Intent  intent = new Intent("android.intent.action.VIEW");
			File cacheFile = new File(path);
			intent.setDataAndType(Uri.fromFile(cacheFile), "application/vnd.android.package-archive");
			m_context.startActivity(intent);
		}
		catch(Exception ex)
		{
			// Any failure, such as no activity handling the Intent, is printed and swallowed, so
			// the caller gets no signal.
			ex.printStackTrace();
		}
	}
	// 打开带有控制的WebView
	public void MFOpenWebViewOnThread(String strURL,int nTop,int nBot,int nLeft,int nRight)
	{
		m_AADriver.GetLogger().Info("MFOpenWebViewOnThread strURL = " + strURL);
		// The layout is set before Show, so the view opens with these margins.
		m_AADriver.GetWebUITread().SetLayout(nTop,nBot,nLeft,nRight);
		m_AADriver.GetWebUITread().Show(strURL);
	}
	public void MFHideWebWiewOnTrhead()
	{
		m_AADriver.GetLogger().Info("MFHideWebWiewOnTrhead -- ");
		m_AADriver.GetWebUITread().Hide();
	}
	// 商店WebView
	public void MFOpenStoreWebView(String strURL,String strName,int nTop,int nBot,int nLeft,int nRight)
	{
		m_AADriver.GetLogger().Info("MFOpenStoreWebView -- strURL = " + strURL);
		m_AADriver.GetLogger().Info("MFOpenStoreWebView -- strName = " + strName);
		m_AADriver.GetLogger().Info("MFOpenStoreWebView -- nTop = " + nTop + ",nBot="+nBot+",nLeft="+nLeft+",nRight="+nRight);
		// The layout is applied before Open loads the URL, the same order as the controlled web
		// view above.
		m_AADriver.GetStoreWebView().SetLayout(nTop,nBot,nLeft,nRight);
		m_AADriver.GetStoreWebView().Open(strURL);
	}
	public void MFShowStoreWebView()
	{
		m_AADriver.GetLogger().Info("MFShowStoreWebView");
		m_AADriver.GetStoreWebView().Show();
	}
	public void MFHideStoreWebView()
	{
		m_AADriver.GetLogger().Info("MFHideStoreWebWiew");
		m_AADriver.GetStoreWebView().Hide();
	}
	public void MFStoreWebViewEvaluatingJS(String strScript)
	{
		m_AADriver.GetLogger().Info("MFStoreWebViewEvaluatingJS -- strScript = " + strScript);

		m_AADriver.GetStoreWebView().EvaluatingJS(strScript);
	}
	// 打开跨平台JS的WebView
	public void MFShowHDWebView(String strURL, String strName, boolean bPortrait)
	{
		m_AADriver.GetLogger().Info("MFShowHDWebView -- strURL = " + strURL);
		m_AADriver.GetLogger().Info("MFShowHDWebView -- strName = " + strName);

	    Intent intent = new Intent(m_context, AAHDWebView.class);

		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_URL.toString(),strURL);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_ShowName.toString(),strName);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_Portrait.toString(),bPortrait);

		// onResume reads these statics to reopen the page, so each call replaces the page that
		// will be restored.
		AACommon.CACHE_eParam_URL = strURL;
		AACommon.CACHE_eParam_ShowName = strName;
		AACommon.CACHE_eParam_Portrait = bPortrait;

		startActivity(intent);
	}
	public void MFOpenWebView(String strURL)
	{
		m_AADriver.GetLogger().Info("MFOpenWebView -- strURL = " + strURL);
		Intent intent = new Intent(m_context,AAWebView.class);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_URL.toString(),strURL);
		startActivity(intent);
	}
	// 打开带样式的WebView
	public void MFOpenStyleAWebView(String strURL,String strName)
	{
		m_AADriver.GetLogger().Info("MFOpenStyleAWebView -- strURL = " + strURL);
		m_AADriver.GetLogger().Info("MFOpenStyleAWebView -- strName = " + strName);
		Intent intent = new Intent(m_context,StyleAWebView.class);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_URL.toString(),strURL);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_ShowName.toString(),strName);
		startActivity(intent);
	}
	// 打开一个全屏的WebView
	public void MFOpenFullWebView(String strURL,String strName,boolean bPortrait)
	{
		m_AADriver.GetLogger().Info("MFOpenStyleAWebView -- strURL = " + strURL);
		m_AADriver.GetLogger().Info("MFOpenStyleAWebView -- strName = " + strName);
		Intent intent = new Intent(m_context,FullScreenAWebView.class);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_URL.toString(),strURL);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_ShowName.toString(),strName);
		intent.putExtra(AACommon.ENUM_PARAM_JS.eParam_Portrait.toString(),bPortrait);
		startActivity(intent);
	}
	// 关闭全屏的页面
	public void MFCloseFullWebView()
	{
		m_AADriver.GetLogger().Info("MFCloseFullWebView -- FullScreenAWebView = ");
		// Closes any open FullScreenAWebView through the AACacheActivity registry, with no direct
		// reference to it.
		AACacheActivity.FinishSingleActivityByClass(FullScreenAWebView.class);
	}
	// 分享
	public void MFShowShare(int nPlatform,String shareTitle, String shareContent, String imagePath, String titleUrl, String siteUrl )
	{
		m_AADriver.GetLogger().Info("MFShowShare -- shareTitle = " + shareTitle);
		// Sharing is skipped when the share service is null.
		if(null != m_AADriver.GetShare())
		{
			m_AADriver.GetShare().ShowShare(nPlatform,shareTitle,shareContent,imagePath,titleUrl,siteUrl);
		}
	}

		/**
     *
     * 从Assets中读取文件名
     * @param strPath
     *            路径
     * @param concat
     *            分隔符
     * @return 文件名
     */
	public String MFGetAssetsFiles(String strPath,String concat)
    {
		m_AADriver.GetLogger().Info("MFGetAssetsFiles -- shareTitle = " + strPath);
		// The separator must be set on the misc service before GetAssetsFiles is called.
		m_AADriver.GetMisc().InitSpace(concat);
		return m_AADriver.GetMisc().GetAssetsFiles(strPath);
    }
	// 剪切板
	public void MFSetClipboard(final String strContent)
	{
		// Checked before the post to the UI thread, so a null value never reaches ClipData.
		if (null == m_context || null == strContent)
		{
			m_AADriver.GetLogger().Info("MFSetClipboard:m_context or strContent is null !");
			return ;
		}

		// The write happens on the UI thread, so this method can return before the clipboard
		// changes.
		this.runOnUiThread(new Runnable(){
			public void run() {

				ClipboardManager clipboard = (ClipboardManager)m_context.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				ClipData textCd = ClipData.newPlainText("data",strContent);
				clipboard.setPrimaryClip(textCd);
			}
		});
	}
	public String MFGetClipboard()
	{
		if (null == m_context )
		{
			m_AADriver.GetLogger().Info("MFGetClipboard:m_context is null !");
			return "";
		}


		// The read happens on the UI thread and writes into m_strClipboardtext; this thread waits for it.
		final CountDownLatch latch = new CountDownLatch(1);
		this.runOnUiThread(new Runnable(){
			public void run() {

				ClipboardManager clipboard = (ClipboardManager)m_context.getSystemService(Context.CLIPBOARD_SERVICE);

				// Only plain-text clips are read, and only their first item; any other content
				// leaves m_strClipboardtext unchanged.
				if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					ClipData cdText = clipboard.getPrimaryClip();
					ClipData.Item item = cdText.getItemAt(0);
					m_strClipboardtext = item.getText().toString();

				}
				// countDown runs on every path through the Runnable, so the waiting thread is
				// always released once it has run.
				latch.countDown();
			}
		});

		// 稍等UI线程读取剪贴板
		try {
			// When this is called on the UI thread, runOnUiThread runs the Runnable at once, so
			// the latch is already at zero and await returns without blocking.
			latch.await();
		}
		catch(Exception e)
		{
			m_AADriver.GetLogger().Info("MFGetClipboard:e=" + e.getStackTrace());
		}

		// If the wait is interrupted, the current field value is returned, which may be text from
		// an earlier read.
		return m_strClipboardtext;
	}
	// -------------------------------在此封装第三方接口--------------------------
	// 获取OpenIntall的相关数据
	public String MFKGetOpenArgv()
	{
        m_AADriver.GetLogger().Info("MFKGetOpenArgv: coming~");
	    // Returns "" when the open-install service is absent, as the push methods below do.
	    if(null != m_AADriver.GetOpenInstall())
        {
            m_AADriver.GetLogger().Info("MFKGetOpenArgv: null != m_AADriver.GetOpenInstall()~");
            return m_AADriver.GetOpenInstall().GetOpenArgv();
        }
        else
        {
            m_AADriver.GetLogger().Info("MFKGetOpenArgv: null ");
            return "";
        }
	}
	// 获取推送数据
	public String MFKGetNotificationArgv()
	{
        m_AADriver.GetLogger().Info("MFKGetNotificationArgv: coming~");
        // An absent push service gives "" rather than null.
        if(null != m_AADriver.GetPush())
		{
			return m_AADriver.GetPush().GetArgvAndClear();
		}
        else
        {

            return "";
        }
	}
	public String MFKGetPushClientID()
	{
        m_AADriver.GetLogger().Info("MFKGetPushClientID: coming~");
        if(null != m_AADriver.GetPush())
        {
            return m_AADriver.GetPush().GetClientID();
        }
        return "";
	}
    public boolean MFKIsAPPAvilible(String strAPPPackageID)
    {
        m_AADriver.GetLogger().Info("MFKIsAPPAvilible: strAPPPackageID =" + strAPPPackageID);
        return m_AADriver.GetMisc().IsAPPAvilible(strAPPPackageID);
    }

    public void MFKOpenOICQ(String strOICQID)
    {
        m_AADriver.GetLogger().Info("MFKOpenOICQ: strOICQID =" + strOICQID);
        m_AADriver.GetMisc().OpenOICQ(strOICQID);
    }
    public void MFKAnalyEvent(String strEventID)
    {
        m_AADriver.GetLogger().Info("MFKAnalyEvent: strEventID =" + strEventID);
        m_AADriver.GetAnalytics().OnEvent(strEventID);
    }
    public void MFKOpenQRCode()
    {
        m_AADriver.GetLogger().Info("MFKOpenQRCode --");
        //是否相机需要动态权限申请
        boolean bNeedCarama = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

        // Without camera permission no scan starts. The request uses AA_PERMISSIONS_QRCODE, and
        // the caller has to call this method again.
        if (true == bNeedCarama)
        {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA},AACommon.AA_PERMISSIONS_QRCODE);
            return;
        }

        m_AADriver.GetQrCode().ScanningMethod();
    }


	public void MFKSaveImgToPhoto(final String strImgName, final String strImgPath)
	{
		// Both arguments must be non-null. An empty name or path only logs a warning and returns.
		if(strImgName.isEmpty() || strImgPath.isEmpty())
		{
			m_AADriver.GetLogger().Warning("MFKSaveImgToPhoto: strImgName or strImgPath is null or Empty !");
			return;
		}

		this.runOnUiThread(new Runnable(){
			public void run() {
				m_AADriver.GetLogger().Info("MFKSaveImgToPhoto：strImgName=" + strImgName);
				m_AADriver.GetLogger().Info("MFKSaveImgToPhoto：strImgPath=" + strImgPath);

				// 申请读写权限
				if (ContextCompat.checkSelfPermission(AALaunch.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					ActivityCompat.requestPermissions(AALaunch.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},AACommon.AA_PERMISSIONS_OTHER);
					return;
				}

				File file    = Environment.getExternalStorageDirectory();
				// For example, strImgName "shot.png" gives <external
				// storage>/DCIM/Camera/shot.png.
				String extStoragePath   = file +"/DCIM/Camera";
				String extStorageFullPath = extStoragePath + "/" + strImgName;

				Bitmap bitmap = BitmapFactory.decodeFile(strImgPath);

				// If decodeFile or the save fails, nothing is written and neither the media scan
				// nor the success toast below runs.
				if(bitmap != null)
				{
					try
					{
						AAImageUtil.SavePicture(bitmap,extStoragePath,strImgName);
					}
					catch(IOException e)
					{
						e.printStackTrace();
						return;
					}
					finally
					{
						// The bitmap is recycled in finally, so its memory is released whether the
						// save succeeded or threw.
						bitmap.recycle();
					}
				}
				else
				{
					return;
				}
				// 刷新图库
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + extStorageFullPath)));
				Toast.makeText(AALaunch.this, "已保存至系统相册", Toast.LENGTH_SHORT).show();
			}
		});

	}



	public boolean MFIsNoNotch(boolean bIsXiaoMi)
	{
		m_AADriver.GetLogger().Info("MFIsNoNotch bIsXiaoMi = " + bIsXiaoMi);
        //如果是小米系统
		if(true == bIsXiaoMi)
		{
			// The result is stored in the static AAAdaptDevice.IS_NOTCH as well as returned, so
			// other code can read the last check.
			AAAdaptDevice.IS_NOTCH = AAAdaptDevice.hasNotchInScreen_Xiaomi(AALaunch.this);
			return AAAdaptDevice.IS_NOTCH;
		}
		//如果是其他系统
		else
		{
			AAAdaptDevice.IS_NOTCH = AAAdaptDevice.Adapt(AALaunch.this);
			return AAAdaptDevice.IS_NOTCH;
		}
	}
	public boolean MFIsNotificationEnabled()
	{
		m_AADriver.GetLogger().Info("MFIsNotificationEnabled ");
		return m_AADriver.GetMisc().IsNotificationEnabled();
	}
	public void MFRequestNotification()
	{
		m_AADriver.GetLogger().Info("MFRequestNotification ");
		m_AADriver.GetMisc().RequestNotice();
	}

	public void MFVibrator()
	{
        m_AADriver.GetLogger().Info("MFVibrator ");
		m_AADriver.GetMisc().Vibrator();
	}

	public void MFSDKSendMessage(int nMessageID,String message)
	{
		m_AADriver.GetLogger().Info("MFSDKSendMessage: nMessageID = " + nMessageID + " message = " + message);
		// The ID and message go to the SDK delegate unchanged.
		m_AADriver.GetSDKDelegate().onRecvMessage(nMessageID,message);
	}
	public void MFSDKStartFinish()
	{
		m_AADriver.GetLogger().Info("MFSDKStartFinish --");
		m_AADriver.FinishStart();
	}
	public boolean MFSDKIsMode()
	{
		m_AADriver.GetLogger().Info("MFSDKIsMode --");
		return m_AADriver.IsSDKMode();
	}
	public void MFAllInOneRequest(int nType,String message)
	{

	}
// -------------------------系统管理-----------------------------------
    // 初始化框架
	private void __InitMogoFramework()
	{
		m_AADriver =  AADriver.GetInstance();
		// When GetInstance returns an instance, it is initialised with this activity for both
		// arguments.
		if(null != m_AADriver)
		{
			m_AADriver.Init(this,this);
			m_AADriver.GetLogger().Info("AALaunch OnCreate");
		}
		else
		{
			m_AADriver.Awake(this,this);
			m_AADriver.GetLogger().Info("AALaunch Awake");
		}
	}
	//初始化
	private void __Init()
	{
		m_context = this;
		// No Intent is cached at startup, so StartCacheIntent does nothing until a request sets
		// one.
		m_cacheIntent = null;
	}

    

}
