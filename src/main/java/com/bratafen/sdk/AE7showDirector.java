/*
 * Static entry point that turns SDK mode on with init, opens the launch activity with start,
 * closes it with end, and forwards messages to Unity. A shared static config and SDK-mode flag tie
 * these calls together. Start, end and sendMessage do their main work only after init has run.
 */
package com.bratafen.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bratafen.AADriver;
import com.bratafen.Activity.AACacheActivity;
import com.bratafen.Activity.AALaunch;
import com.bratafen.Engine.AACommon;

public class AE7showDirector {

	private static String TAG = "AE7showDirector";

	/**
	 * Defaults: no debug, plugin open, no activity, empty token.
	 */
	private static AAConfig m_Config = new AAConfig(false, true, null, "");
	private static IAADelegate m_IAADelegate;
	private static boolean m_bSDKMode = false;
	
	public static AAConfig getConfig(){
		return m_Config;
	}
	
	public static boolean isSDKMode(){
		return m_bSDKMode;
	}

	public static boolean isPluginOpen() {
		return m_Config.bPluginOpen;
	}

	public static void init(IAADelegate iAADelegate) {
		AADriver.GetInstance().GetLogger().Info(TAG, "init");
		m_IAADelegate = iAADelegate;
		AADriver.GetInstance().SetSDKDelegate(iAADelegate);
		m_bSDKMode = true;
	}

	public static void start(AAConfig config) {
		AADriver.GetInstance().GetLogger().Info(TAG, "start");

		// The config is copied before the mode check, so it is recorded even when init has not
		// run. Past this point mActivity must be non-null.
		m_Config.Set(config);
		if (false == m_bSDKMode) {
			return;
		}
		
		m_IAADelegate.onPreStart();
		
		Intent intent = new Intent(m_Config.mActivity, AALaunch.class);
		m_Config.mActivity.startActivity(intent);
		
		AADriver.GetInstance().UpdateConfig2Unity();
	}

	public static void end() {
		AADriver.GetInstance().GetLogger().Info(TAG, "end");

		if (false == m_bSDKMode) {
			return;
		}
		AACacheActivity.FinishSingleActivityByClass(AALaunch.class);
		m_IAADelegate.onEnd();
		// Clearing the flag means a later start needs init again.
		m_bSDKMode = false;
	}
	
	public static Activity get3DActivity() {
		return AADriver.GetInstance().GetActivity();
	}

	// 这里是将AAActivity出来的消息发送到unity
	public static void sendMessage(int nMessageID, String message) {
		AADriver.GetInstance().GetLogger().Info(TAG, "sendMessage: nMessageID = " + nMessageID + " message = " + message);

		if (false == m_bSDKMode) {
			return;
		}
		
		if (null == AADriver.GetInstance().GetBridge()) {
			return;
		}		
		// The payload is the id, then the STATUS_CALLBACKSP separator, then the text.
		AADriver.GetInstance().GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_AASDK,
				nMessageID + AACommon.STATUS_CALLBACKSP + message);
	}
}
