/*
 * Forwards native results to Unity by joining a module name and a parameter into one string and
 * passing it to UnityPlayer.UnitySendMessage. Init supplies the driver whose logger every method
 * uses. InitUnityMsg sets the target object and method, and InitSpace sets the separator placed
 * between module name and parameter.
 */
package com.bratafen.Engine;

import android.text.TextUtils;

import com.bratafen.AADriver;
import com.unity3d.player.UnityPlayer;

/**
 * Routes native events to a Unity GameObject method. InitSpace must run before UnitySendMessage;
 * until InitUnityMsg has named the object and method, messages are only logged as errors.
 */
public class AABridge {
    private AADriver m_AADriver;

    //unity脚本的基本信息，由外部填充
    private String m_strObjectName;//要发送消息的gameobject对工程的名字
    private String m_strUnityMehtodName;//unity脚本的回调接
    public String m_NativeCallBackSpacer;//默认的分割标志

    public void Init(AADriver driver)
    {
        m_AADriver=driver;
    }

    public void InitUnityMsg(String strObjectName,String strUnityMehtodName)
    {
        // Validation stops at the first bad argument: with a valid object name and an empty method
        // name, the object name is stored but the method stays unset, so sends are still refused.
        if (null == strObjectName || true == strObjectName.isEmpty()) {
            m_AADriver.GetLogger().Error("AABridge:init strObjectName is null! ");
            return;
        }
        m_strObjectName = strObjectName;

        if (null == strUnityMehtodName || true == strUnityMehtodName.isEmpty()) {
            m_AADriver.GetLogger().Error("AABridge:init strUnityMehtodName is null! ");
            return;
        }
        m_strUnityMehtodName = strUnityMehtodName;
        m_AADriver.GetLogger().Info(m_strObjectName + ":" + m_strUnityMehtodName);
    }

    public void InitSpace(String strValue)
    {
        // An empty value falls back to "+", the same text as AACommon.STATUS_CALLBACKSP.
        if (true == strValue.isEmpty()) {
            //默认分隔符与U3D的规范统一
            m_NativeCallBackSpacer = "+";
        }
        else
        {
            m_NativeCallBackSpacer=strValue;
        }
    }

    //发送事件给UNITY
    public void UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE eModule, String strParam) {
        m_AADriver.GetLogger().Info(eModule.toString() + " strParam = " + strParam);

        // Example: eBridge_QrCode with "abc" and separator "+" gives "eBridge_QrCode+abc"; with an
        // empty parameter only "eBridge_QrCode" is sent, with no trailing separator. The enum
        // constant name is the text Unity receives, so renaming a constant changes the message.
        String param = eModule.toString() + m_NativeCallBackSpacer + strParam;
        if (true == strParam.isEmpty())
            param = eModule.toString();

        if (TextUtils.isEmpty(m_strObjectName) == false && TextUtils.isEmpty(m_strUnityMehtodName) == false) {
            //发送消息
            try {
                // A failure from the Unity call is logged as a warning and not rethrown, so
                // callers never see it.
                UnityPlayer.UnitySendMessage(m_strObjectName, m_strUnityMehtodName, param);
            }
            catch (Exception ex) {
                m_AADriver.GetLogger().Warning(eModule.toString() + " strParam = " + strParam);
            }
        }
        else
        {
            m_AADriver.GetLogger().Error("UnitySendMessage m_strObjectName or m_strUnityMehtodName is null");
        }
    }
}
