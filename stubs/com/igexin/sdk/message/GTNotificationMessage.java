/*
 * Keeps a notification's ids, title and content, fixed when constructed.
 */
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's notification message (not served here).
 */
public class GTNotificationMessage {
    private final String m_taskId;
    private final String m_messageId;
    private final String m_title;
    private final String m_content;

    public GTNotificationMessage(String taskId, String messageId, String title, String content) {
        m_taskId = taskId;
        m_messageId = messageId;
        m_title = title;
        m_content = content;
    }

    public String getTaskId() { return m_taskId; }
    public String getMessageId() { return m_messageId; }
    public String getTitle() { return m_title; }
    public String getContent() { return m_content; }
}
