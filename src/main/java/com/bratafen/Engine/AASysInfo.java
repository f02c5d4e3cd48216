/*
 * Answers queries about the app and device, each returned as a string: version name and code,
 * subscriber and device identifiers, network type, and memory and storage figures. GetSysMessage
 * picks one private helper per AACommon.ENUM_NATIVE_SYS value. It returns null for an unmatched
 * value or when Init has not supplied a context. Helpers catch their own failures and return a
 * fallback such as "0", "-1.0", an empty string, null or "unknown", depending on the helper.
 * Memory and disk sizes are given in megabytes.
 */
package com.bratafen.Engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.bratafen.AADriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AASysInfo {
    private Context m_context;
    private AADriver m_AADriver;

    /**
     * Must be called before GetSysMessage; the driver supplies the logger used to report failures.
     */
    public void Init(Context context,AADriver AADriver){
        m_context = context;
        m_AADriver = AADriver;
    }

    public String GetSysMessage(AACommon.ENUM_NATIVE_SYS eSys){
        if(null == m_context){
            m_AADriver.GetLogger().Error("AASysInfo:GetSysMessage m_context is Null");
            return null;
        }

        if(eSys == AACommon.ENUM_NATIVE_SYS.eSys_VersionName){
            return __GetVersionName();
        }else if(eSys == AACommon.ENUM_NATIVE_SYS.eSys_VersionCode){
            return __GetVersionCode();
        }else if(eSys == AACommon.ENUM_NATIVE_SYS.eSys_IMSI){
            return __GetIMSI();
        }else if(eSys == AACommon.ENUM_NATIVE_SYS.eSys_IMEI){
            return __GetIMEI();
        }else if (eSys == AACommon.ENUM_NATIVE_SYS.eSys_NetWork){
            return  __GetNetWorkType();
        }else if (eSys == AACommon.ENUM_NATIVE_SYS.eSys_UserMemory ){
            return __GetUserMemory();
        }else if (eSys == AACommon.ENUM_NATIVE_SYS.eSys_FreeDisk){
            return __FreeDisk();
        }else if (eSys == AACommon.ENUM_NATIVE_SYS.eSys_FreeMemory){
            return __FreeMemory();
        }else if(eSys == AACommon.ENUM_NATIVE_SYS.eSys_DeviceMemory){
            return __DeviceMemory();
        }

        return null;
    }

    /**
     * Reports total device RAM in whole MB. The first line of /proc/meminfo, such as "MemTotal:
     * 245760 kB", splits on whitespace into MemTotal:, 245760 and kB. The second token is the kB
     * figure, and 245760 / 1024 gives "240". If the file cannot be opened or read, the result is
     * "0".
     */
    private String __DeviceMemory()
    {
        long nFree = 0;
        String path = "/proc/meminfo";// 系统内存信息文件

        long initial_memory = 0;

        try {

            FileReader fileReader = new FileReader(path);

            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();// meminfo的第一行内容 MemTotal:  245760 kB

            String[] arrayOfString = line.split("\\s+");

            //Integer.valueof() 方法可以将字符串转换成int类型，
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue();// 获得系统总内存，单位是KB

            bufferedReader.close();

        } catch (FileNotFoundException e) {

        }catch (IOException e) {

        }

        // KB 转换为 MB
        nFree = initial_memory / 1024;

        return nFree + "";
    }


    private  String __FreeMemory(){
        long nFree = 0;
        try {
            // Free memory
            Runtime r = Runtime.getRuntime();
            nFree = r.freeMemory(); //步骤一、 freeMemory()返回的jvm剩余内存（以byte为单位）

            //步骤二、将字节转换成MB
            nFree = nFree / 1024L / 1024L ;

            // step 2.
            android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
            android.app.ActivityManager activityManager = (android.app.ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // The reported figure is the system-wide available memory from ActivityManager in
            // whole MB, so 1572864000 bytes / 1024 / 1024 gives "1500".
            nFree = mi.availMem ;
            m_AADriver.GetLogger().Info("__FreeMemory 可用内存:" + nFree);
            nFree = nFree / 1024L / 1024L ;
        }catch (Throwable e) {
            m_AADriver.GetLogger().Error("__FreeMemory Cache");
        }

        return nFree + "";
    }

    /**
     * Free space available on the data partition, truncated to whole MB: 5368709120 bytes gives
     * "5120". On failure it logs and returns "0".
     */
    private String __FreeDisk(){
        long nFree = 0;
        try {
            File fileDir = Environment.getDataDirectory(); // 获得File 对象
            StatFs statFs = new StatFs(fileDir.getPath());
            nFree = statFs.getAvailableBytes();
            nFree /= 1024 * 1024;
        }catch (Throwable e) {
            m_AADriver.GetLogger().Error("__FreeDisk Cache");
        }
        return nFree + "";
    }

    /**
     * Reports this process's private dirty memory in MB as a float. getTotalPrivateDirty returns
     * kB, so 51200 kB gives "50.0". On failure fMB keeps -1, which is returned as "-1.0".
     */
    private String __GetUserMemory(){
        float fMB = -1;
        try {
            int iMyPid =   android.os.Process.myPid();
            android.app.ActivityManager mActivityManager =(android.app.ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);

            android.os.Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(new int[]{iMyPid});

            fMB =  memoryInfoArray[0].getTotalPrivateDirty()/1024.0f;
        }catch (Exception e){
            m_AADriver.GetLogger().Error("__GetUserMemory Cache");
        }

        m_AADriver.GetLogger().Info("使用内存 --->>>" + fMB);

        return "" + fMB;
    }

    /**
     * Returns null when the package lookup fails.
     */
    private String __GetVersionName(){
        PackageInfo packageInfo;
        String strVersionName = null;

        try {
            packageInfo = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(),0);
            strVersionName =  packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strVersionName;
    }
    /**
     * Returns "0" when the package lookup fails.
     */
    private String __GetVersionCode(){
        PackageInfo packageInfo;
        int iVersionCode = 0;

        try {
            packageInfo = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(),0);
            iVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return String.valueOf(iVersionCode);
    }
    /**
     * Returns null without READ_PHONE_STATE or on any exception. With the permission, a null
     * subscriber ID becomes an empty string, so callers can tell a refusal apart from a missing
     * value.
     */
    private String __GetIMSI(){
        String strValue;
        try
        {
            if( ContextCompat.checkSelfPermission(m_context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ){
                TelephonyManager iPhoneManager = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
                strValue = iPhoneManager.getSubscriberId();
                if( strValue == null ) strValue = "";
            }else{
                strValue = null;
            }
        }catch( Exception e ){ strValue = null; }
        return strValue;
    }
    /**
     * Unlike __GetIMSI, every failure path here returns an empty string, so a missing permission
     * and an unavailable ID look the same.
     */
    private String __GetIMEI(){
        String strValue;
        try
        {
            if( ContextCompat.checkSelfPermission(m_context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ){

                TelephonyManager iPhoneManager = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
                strValue = iPhoneManager.getDeviceId();
                if( strValue == null ) strValue = "";
            }else{
                strValue = "";
            }
        }catch( Exception e ){ strValue = ""; }

        return strValue;
    }
    /**
     * Returns "WIFI", "2G", "3G", "4G" or "unknown". With no connected active network, or with a
     * transport other than Wi-Fi or mobile, the result stays "unknown".
     */
    private String __GetNetWorkType(){
        String strNetworkType = "unknown";

        ConnectivityManager connectivityManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subTypeName = networkInfo.getSubtypeName();
                int networkType = networkInfo.getSubtype();
                // Mobile subtypes are grouped by generation, so NETWORK_TYPE_HSPA gives "3G".
                // Unlisted subtypes reach the default case, which recognises three 3G standards by
                // subtype name and otherwise leaves "unknown".
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;
                    default:
                        // 中国移动 联通 电信 三种3G制式
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA")
                                || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            strNetworkType = "3G";
                        }
                        break;
                }
            }
        }

        return strNetworkType;
    }
}
