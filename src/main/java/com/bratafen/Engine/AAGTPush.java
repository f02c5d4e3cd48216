/*
 * Starts the Getui push SDK with this app's push and intent service classes, and exposes values
 * held in static fields of the intent service. Init registers both classes with the application
 * context. GetClientID reads the stored id, and GetArgvAndClear hands out the last message once.
 */
package com.bratafen.Engine;

import android.app.Activity;

import com.bratafen.AADriver;
import com.bratafen.Plugins.getui.GTIntentServicePlus;
import com.bratafen.Plugins.getui.GTPushService;
import com.igexin.sdk.PushManager;

public class AAGTPush {

    private Activity m_context;
    private AADriver m_AADriver;

    public void Init(Activity context,AADriver driver)
    {
        m_context=context;
        m_AADriver=driver;
        m_AADriver.GetLogger().Info("AAGTPush - init");
        //个推初始化
        PushManager.getInstance().initialize(context.getApplicationContext(),GTPushService.class);
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GTIntentServicePlus.class);
    }

    public String GetClientID()
    {
        return GTIntentServicePlus.STR_CLIENT_ID;
    }

    //获取信息后清除
    public String GetArgvAndClear()
    {
        String s = GTIntentServicePlus.STR_CONTENT_MESSAGE;
        // Resetting to empty means a second call returns "" until a new message is stored.
        GTIntentServicePlus.STR_CONTENT_MESSAGE = "";
        return s;
    }
}
