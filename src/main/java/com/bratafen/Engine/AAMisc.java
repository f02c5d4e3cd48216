/*
 * Groups small device helpers that a driver object calls into. They cover a read-once flag for a
 * high-definition web view, listing asset files as one joined string, checking whether a package
 * is installed, opening a view intent, checking and requesting notification permission, and
 * vibrating. Init stores the context, activity and driver, and the methods that log go through the
 * driver's logger, so Init must run before them. The flag and the separator are the only state
 * kept across calls, and the separator set by InitSpace is what GetAssetsFiles puts between names.
 */
package com.bratafen.Engine;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.bratafen.AADriver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class AAMisc {

    private Context m_context = null;
    private Activity m_activity = null;
    private AADriver m_AADriver = null;

    /**
     * Separator that GetAssetsFiles puts between asset names. It is set only by InitSpace, which
     * stores "+" when given an empty string.
     */
    public String m_NativeCallBackSpacer;
    private boolean m_bInit = false;
    private boolean m_bHDWebViewPause; /// 原生的网页界面是否属于消退状态

    public void Init(Context context, Activity act , AADriver driver){
        m_context = context;
        m_activity = act;
        m_AADriver = driver;

        m_AADriver.GetLogger().Info("AAMisc - init");

        // Repeated Init calls replace the context, activity and driver but leave the web-view flag
        // alone, because only the first call resets it to false.
        if ( false == m_bInit )
        {
            // 表示一次性初始化
            m_bHDWebViewPause = false;
            m_bInit = true;
        }
    }

    // 设置 高清化网页原生界面 是否消退状态
    public void SetHDWebViewClose (boolean b)
    {
        m_bHDWebViewPause = b;
    }

    // 判断是否需要开启 高清化网页原生界面
    public boolean IsHDNeedOpen ()
    {
        // Read-and-clear: after SetHDWebViewClose(true), the first call returns true and each
        // later call returns false until the flag is set again.
        boolean bNeedOpen = m_bHDWebViewPause;
        SetHDWebViewClose(false);

        return bNeedOpen;
    }

    public void InitSpace(String strValue){
        // A null argument throws here, since isEmpty is called without a null check.
        if (true == strValue.isEmpty()){
            m_NativeCallBackSpacer = "+";
        } else{
            m_NativeCallBackSpacer = strValue;
        }
    }

    // 获得 Assets 目录下的文件列表
    public String GetAssetsFiles (String strPath)
    {
        if (null != strPath && !strPath.isEmpty()){
            try
            {
                List<String> list = Arrays.asList( m_context.getAssets().list(strPath) );
                if (       null != list
                        && 0 != list.size())
                {
                    StringBuilder sb = new StringBuilder();
                    int nSize = list.size();
                    // i is advanced inside the body, so the separator goes only between names and
                    // never after the last one. For [a.png, b.png] with separator "+", the result
                    // is "a.png+b.png".
                    for ( int i = 0 ; i < nSize ;)
                    {
                        sb.append(list.get(i));

                        if (++i >= nSize){
                            break;
                        }

                        sb.append(m_NativeCallBackSpacer);
                    }

                    return sb.toString();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Returned for a null or empty path, a folder with no entries, or a failed listing, so the
        // empty string alone does not tell these cases apart.
        return "";
    }


    // 判断应用是否存在
    public boolean IsAPPAvilible(String strAPPPackageID) {
        m_AADriver.GetLogger().Info("AAMisc - IsAppAvilible strAPPPackageID = " + strAPPPackageID);

        if (     null == strAPPPackageID
                || true == strAPPPackageID.isEmpty()){
            return false;
        }

        PackageManager packageManager = m_context.getPackageManager();
        //获取手机系统的所有APP包名，然后进行一一比较
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo == null){
            return false;
        }

        // Linear scan over every installed package, using an exact, case-sensitive comparison of
        // package names.
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals(strAPPPackageID)) {
                return true;
            }
        }

        return false;
    }

    // 通过qq号跳转
    public void OpenOICQ(String strOICQID) {
        if (null == strOICQID || true == strOICQID.isEmpty()){
            m_AADriver.GetLogger().Info("AAMisc - OpenOICQ 传入的QQ号为空啊大哥~");
            return ;
        }

        m_AADriver.GetLogger().Info("AAMisc - OpenOICQ QQID = " + strOICQID);
        // The id is appended to the format prefix with no encoding, and the view intent is started
        // from the stored context.
        String url = AACommon.OICQ_FMT + strOICQID;
        m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // 判断是否有通知栏消息权限
    public boolean IsNotificationEnabled()
    {
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) m_context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = m_context.getApplicationInfo();
        String pkg = m_context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try{
            // The check method and the notification op constant are found by reflection. If either
            // is missing or the call throws, the exception is printed and the method reports
            // false.
            appOpsClass = Class.forName(AppOpsManager.class.getName());

            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The op field is static, so the object passed to get is ignored and the field's own
            // value is read.
            int value = (int)opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled, and any other mode gives false.
            return ((int)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    // 申请通知权限
    public void RequestNotice()
    {
        Intent localIntent = new Intent();

        //直接跳转到应用通知设置的代码：
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", m_context.getPackageName());
            localIntent.putExtra("app_uid", m_context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + m_context.getPackageName()));
        } else {
            //4.4以下没有从app跳转到应用通知设置页面的Action，可考虑跳转到应用详情页面,

            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", m_context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", m_context.getPackageName());
            }
        }

        m_context.startActivity(localIntent);
    }

    // 震动 1.5s 代码
    public void Vibrator(){

        try {
            Vibrator vibrator = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates once for 1500 ms. Any exception, such as a missing permission, is logged
            // instead of thrown.
            vibrator.vibrate(1500L);
        } catch ( Exception e ){
            m_AADriver.GetLogger().Error("没有震动权限");
        }
    }


}
