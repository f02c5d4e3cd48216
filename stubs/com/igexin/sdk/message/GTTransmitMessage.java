/*
 * Keeps a pass-through message's ids, package name and payload, fixed when constructed.
 */
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's transmitted (pass-through) message (not served here).
 */
public class GTTransmitMessage {
    private final String m_appid;
    private final String m_taskId;
    private final String m_messageId;
    private final String m_pkgName;
    private final String m_clientId;
    private final byte[] m_payload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String pkgName, String clientId, byte[] payload) {
        m_appid = appid;
        m_taskId = taskId;
        m_messageId = messageId;
        m_pkgName = pkgName;
        m_clientId = clientId;
        m_payload = payload;
    }

    public String getAppid() { return m_appid; }
    public String getTaskId() { return m_taskId; }
    public String getMessageId() { return m_messageId; }
    public String getPkgName() { return m_pkgName; }
    public String getClientId() { return m_clientId; }
    public byte[] getPayload() { return m_payload; }
}
