/*
 * Receives callbacks from the Getui push SDK's intent service and logs the fields of each message.
 * Two values are kept in public static fields for other code to read: the last client id, and the
 * content of the last notification that arrived or was clicked. Pass-through payloads are only
 * logged, not stored. The service pid, online state and command result callbacks do nothing.
 */
package com.bratafen.Plugins.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承GTIntentService接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收cid <br>
 * onReceiveOnlineState cid离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GTIntentServicePlus extends GTIntentService
{
	/**
	 * Stays empty until onReceiveClientId runs; being static, each new id overwrites the old one
	 * for every reader in the process.
	 */
	public static String STR_CLIENT_ID			= "";
	/**
	 * Holds the content of the most recent notification, whether it only arrived or was clicked,
	 * so a later arrival overwrites a clicked one.
	 */
	public static String STR_CONTENT_MESSAGE	= "";


	@Override
	public void onReceiveServicePid(Context context, int pid)
	{

	}

	public void onReceiveMessageData(Context context, GTTransmitMessage msg)
	{
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		StringBuilder s=new StringBuilder();
		s.append("GTIntentServicePlus onReceiveMessageData -> " + "appid = " + appid);
		s.append(",taskid = " + taskid);
		s.append(",messageid = " + messageid);
		s.append(",pkg = " + pkg);
		s.append(",cid = " + cid);

		Log.i("GTIntentService", s.toString());

		if (payload == null)
		{
			Log.e("GTIntentService", "GTIntentServicePlus payload = "+"null");
		}
		else
		{
			// Decodes the bytes with the platform default charset.
			String data = new String(payload);
			Log.i("GTIntentService", "GTIntentServicePlus payload = "+data);
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientid)
	{
		Log.d("GTIntentService", "GTIntentServicePlus onReceiveClientId -> " + "clientid = " + clientid);
		STR_CLIENT_ID	= clientid;

	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online)
	{
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage)
	{
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			GTNotificationMessage msg)
	{
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String Content = msg.getContent();
		String Title = msg.getTitle();
		StringBuilder s=new StringBuilder();
		s.append("GTIntentServicePlus onNotificationMessageArrived -> " + "taskid = " + taskid);
		s.append(",messageid = " + messageid);
		s.append(",Content = " + Content);
		s.append(",Title = " + Title);
		Log.d("GTIntentService", s.toString());
		STR_CONTENT_MESSAGE	= Content;
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			GTNotificationMessage msg)
	{
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String Content = msg.getContent();
		String Title = msg.getTitle();
		StringBuilder s=new StringBuilder();
		s.append("GTIntentServicePlus onNotificationMessageClicked -> " + "taskid = " + taskid);
		s.append(",messageid = " + messageid);
		s.append(",Content = " + Content);
		s.append(",Title = " + Title);
		Log.d("GTIntentService", s.toString());
		STR_CONTENT_MESSAGE	= Content;
	}
}
