package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for ShareSDK's entry (not served here): the platforms this app shares to.
 */
public class ShareSDK {
    private static final String[] NAMES = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "ShortMessage"};

    /**
     * This is a fixed list, not the platforms the app configured, as in ShareSDK.
     */
    public static ArrayList<Platform> getPlatformList(Context context) {
        ArrayList<Platform> list = new ArrayList<Platform>();
        for (String name : NAMES) {
            list.add(new Platform(context, name));
        }
        return list;
    }
}
