package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (the engine is not rebuilt here): a plain Activity that
 * AALaunch extends, so the plug-in starts the way the game's player starts it.
 */
public class UnityPlayerActivity extends Activity {
}
