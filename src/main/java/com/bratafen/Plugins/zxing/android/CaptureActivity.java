package com.bratafen.Plugins.zxing.android;

import android.app.Activity;

// SKELETON: to be written
public class CaptureActivity extends Activity {
}
