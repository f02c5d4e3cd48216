package com.fm.openinstall.model;

/**
 * Stand-in for the OpenInstall SDK's link data (not served here): the channel and the custom
 * data that the link carried, "" where it carried none.
 */
public class AppData {
    private final String m_channel;
    private final String m_data;

    public AppData(String channel, String data) {
        m_channel = null == channel ? "" : channel;
        m_data = null == data ? "" : data;
    }

    public String getChannel() { return m_channel; }
    public String getData() { return m_data; }

    public boolean isEmpty() {
        return m_channel.isEmpty() && m_data.isEmpty();
    }

    @Override
    public String toString() {
        return "AppData{channel='" + m_channel + "', data='" + m_data + "'}";
    }
}
