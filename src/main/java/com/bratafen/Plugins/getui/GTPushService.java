package com.bratafen.Plugins.getui;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务, AAGTPush 初始化时传入
 */
public class GTPushService extends PushService
{
}
