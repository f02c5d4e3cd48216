/*
 * Keeps one shared driver that builds the app's feature modules and routes Android callbacks to
 * them. GetInstance creates it on first use with the logger switched on and an AADelegateImpl
 * delegate. Awake only stores the context and launch activity. Init stores them too, then builds
 * and initialises each module in a fixed order, passing the driver so modules can reach each other
 * through the getters. Activity results and permission results that callers forward are dispatched
 * by request code. FinishStart and UpdateConfig2Unity push the config as JSON through
 * AE7showDirector when it reports SDK mode.
 */
package com.bratafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.Toast;

import com.bratafen.Activity.AALaunch;
import com.bratafen.Engine.AAAnalytics;
import com.bratafen.Engine.AABridge;
import com.bratafen.Engine.AABugly;
import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AAGTPush;
import com.bratafen.Engine.AALogger;
import com.bratafen.Engine.AAMisc;
import com.bratafen.Engine.AAOpenInstall;
import com.bratafen.Engine.AAQrCode;
import com.bratafen.Engine.AAShare;
import com.bratafen.Engine.AAStoreWebView;
import com.bratafen.Engine.AASysInfo;
import com.bratafen.Engine.AAViewableArea;
import com.bratafen.Engine.AAWebUITread;
import com.bratafen.Plugins.zxing.ZXingIDs;
import com.bratafen.sdk.AADelegateImpl;
import com.bratafen.sdk.AE7showDirector;
import com.bratafen.sdk.IAADelegate;

public class AADriver
{
    //
    //*---------- 统一对外接口定义 ----------*//
    private static AADriver m_instance				                                        = null;
    /**
     * Called by FinishStart in every mode. GetInstance installs an AADelegateImpl, and
     * SetSDKDelegate can replace it later.
     */
    private IAADelegate		m_IAADelegate;
    // 通用功能
    private AALogger 		m_Logger						                                = null;
    private AASysInfo		m_SysInfo						                                = null;
    // 调度通信接口
    private AABridge		m_Bridge						                                = null;
    //网页功能
    private AAWebUITread    m_webOnUITread;
    private AAStoreWebView  m_storeWebView;
    // 统计
    private AAAnalytics		m_Analytics						                                = null;
    // 可视化区域
    private AAViewableArea  m_viewableArea;
    //分享
    private AAShare         m_AAShare                                                       = null;
    // 扩展功能
    private AAMisc 			m_Misc							                                = null;
    //QrCode
    private AAQrCode        m_QrCode;
    // 腾讯bugly
    private AABugly         m_Bugly                                                         = null;
    // 个推
    private AAGTPush        m_Push                                                          = null;
    // OpenInstall
    private AAOpenInstall   m_OpenInstall                                                   = null;
    //
    //*---------- GET/SET Method ----------*//
    //
    public static AADriver GetInstance()
    {
        // The first call builds the driver and installs the default delegate. Later calls return
        // the same object, so a delegate set through SetSDKDelegate is kept.
        if (m_instance == null)
        {
            m_instance = new AADriver();
            m_instance.SetSDKDelegate(new AADelegateImpl());
        }
        return m_instance;
    }
    public IAADelegate  GetSDKDelegate(){
        return m_IAADelegate;
    }
    public boolean  IsSDKMode(){
        return AE7showDirector.isSDKMode();
    }
    public void SetSDKDelegate(IAADelegate delegate){
        m_IAADelegate = delegate;
    }
    public Context                      GetContext(){
        return m_context;
    }
    public Activity                  GetActivity(){
        return m_activity;
    }
    /**
     * The logger exists from construction. Every other getter returns null until Init has run. The
     * share, bugly, push and open-install getters also stay null while isPluginOpen was false at
     * Init.
     */
    public AALogger 		GetLogger()	    	{ return m_Logger;          }
    public AASysInfo 		GetInfo()	    	{ return m_SysInfo;         }
    public AABridge			GetBridge()			{ return m_Bridge;          }
    public AAWebUITread     GetWebUITread()			{ return m_webOnUITread;          }
    public AAStoreWebView   GetStoreWebView()			{ return m_storeWebView;          }
    public AAAnalytics		GetAnalytics()		{ return m_Analytics;       }
    public AAViewableArea   GetViewableArea()   { return m_viewableArea;    }
    public AAShare          GetShare()          { return m_AAShare;  }
    public AAMisc 			GetMisc()			{ return m_Misc;            }
    public AAQrCode         GetQrCode()         { return m_QrCode;  }
    public AABugly          GetBugly()          { return m_Bugly;  }
    public AAGTPush         GetPush()          { return m_Push;  }
    public AAOpenInstall    GetOpenInstall()    { return m_OpenInstall;  }
    //
    //*---------- 私有变量 / 方法 ----------*//
    private Context m_context = null;
    private AALaunch m_activity = null;
    //
    //*---------- 核心/公有方法 ----------*//
    //
    private AADriver()
    {
        // The logger is the only module built here, so GetLogger is usable before Init.
        m_Logger = new AALogger();
        {
            m_Logger.Set(true);
        }
    }
    /**
     * Creates no modules. It only makes GetContext, GetActivity and GetIDByName usable ahead of
     * Init.
     */
    public void Awake(Context context, AALaunch activity)
    {
        m_context = context;
        m_activity = activity;
    }
    //
    public void Init(Context context, AALaunch activity)
    {
        m_context = context;
        m_activity = activity;
        {
            //基础
            m_SysInfo = new AASysInfo();
            m_SysInfo.Init(context, this);
            // The bridge and, further down, m_Misc are reused when Init runs again and are only
            // re-initialised. The other modules are replaced by new objects on each call.
            if (null == m_Bridge) {
                m_Bridge = new AABridge();
            }
            m_Bridge.Init(this);
            m_Bridge.InitSpace("+");
            m_webOnUITread = new AAWebUITread();
            m_webOnUITread.Init(m_activity);
            m_storeWebView = new AAStoreWebView();
            m_storeWebView.Init(m_activity);
            //
            m_Analytics = new AAAnalytics();
            m_Analytics.Init(context, this);
            m_viewableArea = new AAViewableArea();
            m_viewableArea.Init(m_activity, this);
            // isPluginOpen is checked again before each of the four plugin modules. When it is
            // false, the field keeps its earlier value, which is null on the first Init.
            if (true == AE7showDirector.isPluginOpen()) {
                m_AAShare = new AAShare();
                m_AAShare.Init(m_activity, this);
            }
            if (null == m_Misc) {
                m_Misc = new AAMisc();
            }
            // Both activity arguments are the same object here, because m_activity was set from
            // activity at the top of Init.
            m_Misc.Init(m_activity, activity, this);
            m_Misc.InitSpace("+");
            m_QrCode = new AAQrCode();
            m_QrCode.Init(m_activity, this);
            if (true == AE7showDirector.isPluginOpen()) {
                m_Bugly = new AABugly();
                m_Bugly.Init(context, m_activity, this);
            }
            if (true == AE7showDirector.isPluginOpen()) {
                m_Push     = new AAGTPush();
                m_Push.Init(m_activity, this);
            }
            if (true == AE7showDirector.isPluginOpen()) {
                m_OpenInstall = new AAOpenInstall();
                m_OpenInstall.Init(m_context, m_activity, this);
                m_OpenInstall.InitSpace("+");
            }
        }
    }
    //activity result
    public void OnActResult(int requestCode, int resultCode, Intent data){
        // Request codes are routed by value. Codes other than the file chooser's and the scan's
        // are ignored. The store web view and QR code modules must already exist, because nothing
        // here checks them for null.
        if (requestCode == AAStoreWebView.FILECHOOSER_RESULTCODE) {
            m_storeWebView.OnActResult(requestCode,resultCode,data);
        }else if (requestCode == ZXingIDs.SCANNING_CODE){
            m_QrCode.OnActResult(requestCode,resultCode,data);
        }
    }
    //on request permission result
    public void onRequestPermissionsResult(int requestCode, String permissions[],  int[] grantResults) {
        // The camera request succeeds only when at least two results exist and both are granted.
        // For example, [granted, denied] shows the toast instead of calling StartCacheIntent. The
        // permissions array is never read.
        if(requestCode== AACommon.AA_PERMISSIONS_CAREMA){
            if (2 <= grantResults.length && grantResults[0] == PackageManager.PERMISSION_GRANTED&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                m_activity.StartCacheIntent();
            }else{
                Toast.makeText(m_activity, "尚未获得拍照权限", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode== AACommon.AA_PERMISSIONS_PHOTO){
            // The photo request checks only the first result.
            if (1 <= grantResults.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                m_activity.StartCacheIntent();
            }else{
                Toast.makeText(m_activity, "尚未获得相册权限", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode== AACommon.AA_PERMISSIONS_QRCODE){
            // The QR request starts scanning whatever the grant results are. It does nothing when
            // Init has not created the QR module yet.
            if(null == m_QrCode){
                return;
            }
            m_QrCode.ScanningMethod();
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {
    }
    //get resource id ...
    public int GetIDByName(String resName, String key)
    {
        // Returns 0 when the name is unknown, because getIdentifier returns 0 for that case. It
        // also returns 0 when the lookup throws. Callers should treat 0 as not found.
        int resId = 0;
        try
        {
            resId = m_activity.getResources().getIdentifier(resName, key, m_activity.getPackageName());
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
    public int GetIDByName(String resName)
    {
        // Looks up an "id" resource, so GetIDByName("title") searches id resources named title in
        // the activity's package.
        String key = "id";
        return GetIDByName(resName, key);
    }

    public void FinishStart(){
        // In SDK mode the config JSON is sent under code 1000 before the delegate is told. The
        // delegate call happens in either mode.
        if(true == AE7showDirector.isSDKMode()) {
            AE7showDirector.sendMessage(1000,AE7showDirector.getConfig().toJSON());
        }
        m_IAADelegate.onFinishStart();
    }
    public void  UpdateConfig2Unity(){
        // Sends the same config JSON under code 1, and only in SDK mode. Otherwise it does
        // nothing.
        if(true == AE7showDirector.isSDKMode()){
            AE7showDirector.sendMessage(1,AE7showDirector.getConfig().toJSON());
        }
    }
}
