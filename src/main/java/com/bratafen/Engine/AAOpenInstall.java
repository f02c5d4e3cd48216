/*
 * Collects the arguments an app was launched with and hands them out as one string. Init registers
 * a wake-up listener for the launch intent and an install listener with the OpenInstall SDK. Both
 * feed the data's string form to __CacheAppData, which keeps the quoted data part in
 * m_strOpenURLCache. GetOpenArgv prefers that cached value, then falls back to strArgv0 to
 * strArgv4 from the launch URI query or intent extras, built into a small JSON object. It also
 * remembers its result so that IsTheSame can compare a later launch against it.
 */
package com.bratafen.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bratafen.AADriver;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public class AAOpenInstall {

    private Context m_context = null;
    private Activity m_activity = null;
    private AADriver m_AADriver = null;

    public String m_NativeCallBackSpacer;
    /**
     * Data taken from the SDK callbacks. When it is not empty, it wins over anything in the launch
     * intent.
     */
    private String m_strOpenURLCache = null;
    /**
     * Last value returned by GetOpenArgv, read only by IsTheSame.
     */
    private String m_strOpenArgvCache = null;

    public void Init(Context context, Activity act , AADriver driver){
        m_context = context;
        m_activity = act;
        m_AADriver = driver;

        m_AADriver.GetLogger().Info("AAOpenLaunch - init");

        // Cleared before the listeners are registered, so only a callback arriving afterwards
        // fills it.
        m_strOpenURLCache = "";
        OpenInstall.getWakeUp(act.getIntent(), wakeUpAdapter);
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取渠道数据
                appData.getChannel();
                //获取自定义数据
                appData.getData();
                // Install data is cached only when the SDK reports it as not empty, while wake-up
                // data is always passed on.
                if ( false == appData.isEmpty())
                {
                    String strData = appData.toString();
                    __CacheAppData(strData);
                }
            }
        });
    }

    public void InitSpace(String strValue){
        if (true == strValue.isEmpty()){
            m_NativeCallBackSpacer = "+";
        } else{
            m_NativeCallBackSpacer = strValue;
        }
    }

    /**
     * Passes each new intent to the SDK. __GetOpenArgv still reads the activity's getIntent()
     * result, not this intent.
     */
    public void onNewIntent(Intent intent) {
        //获取合作渠道的通用数据，分享拉起必须传入intent
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    /**
     * Field initializer, so the listener already exists when Init registers it.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            //获取渠道数据
            appData.getChannel();
            //获取绑定数据
            appData.getData();
            String strData = appData.toString();
            __CacheAppData(strData);
        }
    };

    private void __CacheAppData(String data)
    {
        if (TextUtils.isEmpty(data))
        {
            return ;
        }

        try{
            m_AADriver.GetLogger().Info("__CacheAppData - data = " + data );
            // Cleared before parsing, so input that does not match the expected shape leaves the
            // cache empty instead of keeping an older value.
            m_strOpenURLCache = "";

            /**
             * data='argv0={keyTypeBind:2,keyValue0:"abcd"}'}
             */

            String[] array1 = data.split("data='");
            // The text must contain "data='" exactly once. No match, or several, gives a different
            // part count, and nothing is cached.
            if ( 2 != array1.length )
            {
                return ;
            }

            String str1 = array1[1];

            m_AADriver.GetLogger().Info("__CacheAppData - str1 = " + str1 );

            if ( 3 > str1.length() )
            {
                return ;
            }

            // For example, the tail argv0={k:1}'} ends with '}, so its last two characters are
            // dropped and argv0={k:1} is cached. A tail without that ending caches nothing.
            if ( true == str1.endsWith("'}") )
            {
                String str2 = str1.substring(0 , str1.length() - 2);
                m_AADriver.GetLogger().Info("__CacheAppData - str2 = " + str2 );

                m_strOpenURLCache = str2;
            }

        }catch (Exception e){
            m_AADriver.GetLogger().Error("__CacheAppData - str1 = " + e.getMessage());
        }
    }

    // 拉起比对是否是相同返回
    public boolean IsTheSame()
    {
        // An empty current value counts as the same. A non-empty value matches only an identical
        // earlier GetOpenArgv result.
        String str = __GetOpenArgv();
        if (true == TextUtils.isEmpty(str))
        {
            // 如果是空的 表示 没有带参数拉起
            return true;
        } else
        {
            if (true == TextUtils.isEmpty(m_strOpenArgvCache))
            {
                // 上次没有参数
                return false;
            } else
            {
                // 判断和上次参数是否一致
                return str.equals(m_strOpenArgvCache);
            }
        }
    }

    // 获得拉起参数
    public String GetOpenArgv(){
        m_strOpenArgvCache = __GetOpenArgv();
        return m_strOpenArgvCache;
    }

    private String __GetOpenArgv(){

        m_AADriver.GetLogger().Info("AAOpenLaunch - GetOpenArgv");

        // Sources are tried in order: SDK cache, then URI query, then intent extras, and the first
        // that yields a value decides the result.
        if ( false == TextUtils.isEmpty(m_strOpenURLCache) )
        {
            // 有KEY值就用KEY值
            return m_strOpenURLCache;
        }

        Intent intent = m_activity.getIntent();
        Uri uri = intent.getData();
        if (null == uri)
        {
            m_AADriver.GetLogger().Info("AAOpenLaunch - GetOpenArgv uri is Error");
            return "";
        }

        uri.getScheme();
        uri.getHost();

        StringBuffer sb = new StringBuffer();

        String str = uri.getQueryParameter("strArgv0");
        // The object is built only when strArgv0 is present, but all five keys are always written,
        // even when the others are absent.
        if (null != str)
        {
            sb.append("{");
            // Values are quoted as JSON strings, and a missing key becomes the text null, e.g.
            // {"strArgv0":"a","strArgv1":"null",...}.
            sb.append("\"strArgv0\":" + JSONObject.quote(String.valueOf(uri.getQueryParameter("strArgv0"))) + ",");
            sb.append("\"strArgv1\":" + JSONObject.quote(String.valueOf(uri.getQueryParameter("strArgv1"))) + ",");
            sb.append("\"strArgv2\":" + JSONObject.quote(String.valueOf(uri.getQueryParameter("strArgv2"))) + ",");
            sb.append("\"strArgv3\":" + JSONObject.quote(String.valueOf(uri.getQueryParameter("strArgv3"))) + ",");
            sb.append("\"strArgv4\":" + JSONObject.quote(String.valueOf(uri.getQueryParameter("strArgv4"))));
            sb.append("}");

            str = sb.toString();
            m_AADriver.GetLogger().Info("AAOpenLaunch - GetOpenArgv Querystr = " + str);

            return str;
        }

        // Extras are read only when the intent has a data URI lacking strArgv0, because a null URI
        // already returned an empty string.
        str = intent.getStringExtra("strArgv0");
        if (null != str)
        {
            sb.append("{");
            sb.append("\"strArgv0\":" + JSONObject.quote(String.valueOf(intent.getStringExtra("strArgv0"))) + ",");
            sb.append("\"strArgv1\":" + JSONObject.quote(String.valueOf(intent.getStringExtra("strArgv1"))) + ",");
            sb.append("\"strArgv2\":" + JSONObject.quote(String.valueOf(intent.getStringExtra("strArgv2"))) + ",");
            sb.append("\"strArgv3\":" + JSONObject.quote(String.valueOf(intent.getStringExtra("strArgv3"))) + ",");
            sb.append("\"strArgv4\":" + JSONObject.quote(String.valueOf(intent.getStringExtra("strArgv4"))));
            sb.append("}");

            str = sb.toString();
            m_AADriver.GetLogger().Info("AAOpenLaunch - GetOpenArgv Extrastr = " + str);

            return str;
        }

        return "";
    }



}
