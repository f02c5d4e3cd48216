/*
 * Wraps the Umeng MobclickAgent statistics calls in instance methods that share the context stored
 * by Init. Init must run before InitAnalytics, KillProcess and OnEvent, because all three pass
 * that stored context to the agent. OnResume and OnPause take the activity directly and should be
 * called as matching pairs with the same page name.
 */
package com.bratafen.Engine;

import android.app.Activity;
import android.content.Context;

import com.bratafen.AADriver;
import com.umeng.analytics.MobclickAgent;

public class AAAnalytics {
    private Context m_context;
    private AADriver m_AADriver;

    public void Init(Context context,AADriver driver)
    {
        m_context=context;
        m_AADriver=driver;
        AADriver.GetInstance().GetLogger().Info("AAAnalytics - init");
    }

    //初始化U-mei的统计
    public void InitAnalytics(String strKey,String strChannel)
    {
        AADriver.GetInstance().GetLogger().Info("AAAnalytics - strKey = "+strKey);
        AADriver.GetInstance().GetLogger().Info("AAAnalytics - strChannel = "+strChannel);
        //初始化统计
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(m_context, strKey, strChannel, MobclickAgent.EScenarioType.E_UM_NORMAL,true);
        MobclickAgent.startWithConfigure(config);
    }

    //终止进程
    public void KillProcess()
    {
        AADriver.GetInstance().GetLogger().Info("KillProcess - KillProcess ");
        // Call this before the process ends; it uses the context stored by Init.
        MobclickAgent.onKillProcess(m_context);
    }

    //记录Resume事件，与OnPause对应
    public void OnResume(Activity activity,String strActivityName)
    {
        AADriver.GetInstance().GetLogger().Info("AAAnalytics - OnResume strActivityName = "+strActivityName);
        // OnPause mirrors this order: the page ends first, then the activity pauses.
        MobclickAgent.onPageStart(strActivityName);
        MobclickAgent.onResume(activity);
    }

    //记录Pause事件，与OnResume对应
    public void OnPause(Activity activity,String strActivityName)
    {
        AADriver.GetInstance().GetLogger().Info("AAAnalytics - OnPause strActivityName = "+strActivityName);
        MobclickAgent.onPageEnd(strActivityName);
        MobclickAgent.onPause(activity);
    }

    //记录事件
    public void OnEvent(String strEventID)
    {
        AADriver.GetInstance().GetLogger().Info("AAAnalytics - OnEvent strEventID = "+strEventID);
        MobclickAgent.onEvent(m_context,strEventID);
    }
}
