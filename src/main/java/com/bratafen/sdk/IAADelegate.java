package com.bratafen.sdk;

/**
 * Callbacks the host supplies to init(); the non-empty ones are invoked around start and end.
 */
public interface IAADelegate {
	void onPreStart();// 启动前执行

	void onFinishStart();// 启动成功之后执行

	void onRecvMessage(int nMessageID, String message);// 消息到来时执行

	void onEnd();// 结束
}
