package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player (the engine is not rebuilt here). UnitySendMessage logs each message
 * that would reach the game under the tag "Unity", as "<object>.<method>(<message>)".
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String strObject, String strMethod, String strMessage) {
        Log.i(TAG, strObject + "." + strMethod + "(" + strMessage + ")");
    }
}
