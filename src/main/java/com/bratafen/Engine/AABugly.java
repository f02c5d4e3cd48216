/*
 * Sets up Bugly crash reporting and forwards engine-side crash reports to it. Init records the
 * context and activity, marks the instance ready and starts reporting with default settings.
 * InitBugly starts it again with an app id and passes the logger's enabled flag as the third
 * argument. SetLog refuses to post until Init has run, then posts each report on a background
 * thread.
 */
package com.bratafen.Engine;

import android.app.Activity;
import android.content.Context;

import com.bratafen.AADriver;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

public class AABugly {
    private Context m_context;
    private Activity m_activity;
    private AADriver m_AADriver;
    private boolean m_bInit;

    public void Init(Context context,Activity act,AADriver driver)
    {
        m_context=context;
        m_activity=act;
        m_AADriver=driver;
        m_bInit=true;
        AADriver.GetInstance().GetLogger().Info("AABugly - init");
        CrashReport.initCrashReport(m_context.getApplicationContext());
    }

    public void InitBugly(String appID,String appKey)
    {
        CrashReport.initCrashReport(m_context.getApplicationContext(), appID, AADriver.GetInstance().GetLogger().Get());
    }

    //TestJavaCrash
    public void TestJavaCrash()
    {
        CrashReport.testJavaCrash();
    }

    public void SetLog(String name,String message,String strack)
    {
        if (false==m_bInit)
        {
            AADriver.GetInstance().GetLogger().Info("AABugly - SetLog 尚未注册");
            return;
        }
        RunTaskInThread(new Runnable() {
            @Override
            public void run() {
                InnerApi.postU3dCrashAsync(name,message,strack);
            }
        });
    }

    //开启线程来调用服务器接口
    private void RunTaskInThread(Runnable paramRunnable) {
        // Each call starts a thread of its own; nothing pools or joins these threads.
        new Thread(paramRunnable).start();
    }

}
