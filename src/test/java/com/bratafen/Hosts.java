package com.bratafen;

import com.bratafen.Activity.AALaunch;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The hosts' part in tests: Unity's player starts AALaunch, the game reads what reached it. */
public class Hosts {
    public static final String OBJECT = "GameRoot";
    public static final String METHOD = "OnNative";

    /** AALaunch started by the host, with the game's message channel set up. */
    public static AALaunch Launch() {
        AALaunch launch = Robolectric.buildActivity(AALaunch.class).setup().get();
        launch.MFWInitUnityMsg(OBJECT, METHOD);
        // Cleared so setup logs don't count. UnityMessages sees only what happens after Launch
        // returns.
        ShadowLog.clear();
        return launch;
    }

    /** The "<module>+<param>" messages that reached the game, oldest first. */
    public static List<String> UnityMessages() {
        List<String> list = new ArrayList<String>();
        // For example, "GameRoot.OnNative(eBridge_Location+x)" gives "eBridge_Location+x".
        String prefix = OBJECT + "." + METHOD + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Messages sent to another object or method are skipped.
            if (item.msg.startsWith(prefix)) {
                list.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return list;
    }

    public static String LastUnityMessage() {
        List<String> list = UnityMessages();
        // null when nothing reached the game.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
