/*
 * Carries SDK start settings, with a field-by-field copy and a hand-built JSON string.
 */
package com.bratafen.sdk;

import android.app.Activity;

public class AAConfig {

	public Activity mActivity;
	public boolean bDebug;
	public String strToken ;// 游戏渠道用户的token
	public int user_id ; // 设计中心用车ID
	public int designer ;	// 是否是设计师
	
	public boolean bPluginOpen;
	
	/**
	 * Copies every field from c into this object rather than replacing the reference, so holders
	 * of this instance see the new values.
	 */
	public void Set(AAConfig c)
	{
		mActivity = c.mActivity;
		bDebug = c.bDebug;
		strToken = c.strToken;
		user_id = c.user_id;
		designer = c.designer;
		bPluginOpen = c.bPluginOpen;	
	}

	public AAConfig() {
		bDebug = false;
		bPluginOpen = false;
		
		user_id = 0;
		designer = 0;
	}

	public AAConfig(boolean _bDebug,boolean _bPluginOpen,Activity activity,String _strToken) {
		bDebug = _bDebug;
		bPluginOpen = _bPluginOpen;
		mActivity = activity;
		strToken = _strToken;
	}
	
	@Override
	public String toString() {
		String strMsg = "mActivity:"+(null==mActivity?"null":mActivity.getLocalClassName())+",bDebug:"+bDebug;
		return strMsg;
	}

	/**
	 * For token "abc", user_id 5, designer 1 and debug on, this yields
	 * {"token":"abc","user_id":5,"designer":1,"bDebug":1}. bPluginOpen and the activity are left
	 * out.
	 */
	public String toJSON() {
		String str = "{" ;
		str += "\"token\":\"";
		str += strToken;		
		str += "\"," ;
		str += "\"user_id\":";
		str += user_id;
		str += "," ;
		str += "\"designer\":";
		str += designer;
		str += "," ;
		str += "\"bDebug\":";
		str += (bDebug ? 1 : 0);
		str += "}";
		return str;
	}

}
