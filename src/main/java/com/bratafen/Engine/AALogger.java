/*
 * Gates android.util.Log output behind one enabled flag, with plain and tagged overloads for info,
 * warning and error. Set can turn logging off, but a debug flag in the AE7showDirector config
 * forces it back on, so Get reports the state actually in force. Error splits long messages into
 * several log entries.
 */
package com.bratafen.Engine;

import android.util.Log;

import com.bratafen.sdk.AE7showDirector;

public class AALogger {

    private boolean m_bEnable=true;//是否启动log
    private String m_strAAFramework="AAFrameworkNative";

    public void Set(boolean bValue){
        Log.d(m_strAAFramework,"Set bValue = "+bValue);
        m_bEnable=bValue;//只会加大+AE7SDK

        if (false == m_bEnable && true == AE7showDirector.getConfig().bDebug) {
            m_bEnable = true;
        }
    }

    public boolean Get()
    {
        return m_bEnable;
    }

    public void Info(String tag,String msg)
    {
        if (true==m_bEnable) {
            Log.i(tag,msg);
        }
    }

    public void Info(String msg)
    {
        if (true==m_bEnable) {
            Log.i(m_strAAFramework,msg);
        }
    }

    //信息太长分段显示
    public void Error(String tag,String msg) {
        if (true == m_bEnable) {
            // Example: the tag "AAFrameworkNative" (17 characters) gives (4096-17)/3 = 1359, so a
            // 3000-character message is logged as pieces of 1359, 1359 and 282 characters.
            int max_str_length=(4096 - tag.length()) / 3;
            while (msg.length() > max_str_length) {
                Log.e(tag, msg.substring(0, max_str_length));
                msg = msg.substring(max_str_length);
            }
            Log.e(tag,msg);
        }
    }

    public void Error(String msg) {
        if (true == m_bEnable) {
            Error(m_strAAFramework,msg);
        }
    }

    public void Warning(String tag,String msg) {
        if (true == m_bEnable) {
            Log.w(tag, msg);
        }
    }

    public void Warning(String msg) {
        if (true == m_bEnable) {
            Log.w(m_strAAFramework,msg);
        }
    }
}
