package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

/**
 * Stand-in for the OpenInstall SDK (not served here). There is no attribution server: a wake-up
 * is an intent with a data URI, whose "channel" and "data" query parameters are the link's
 * parameters; no install link was followed on this machine, so the install data is empty.
 */
public class OpenInstall {

    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = null == intent ? null : intent.getData();
        if (null == uri) {
            return false;
        }
        adapter.onWakeUp(new AppData(uri.getQueryParameter("channel"), uri.getQueryParameter("data")));
        return true;
    }

    public static void getInstall(AppInstallAdapter adapter) {
        // This answers at once, unlike OpenInstall, whose answer comes from its server.
        adapter.onInstall(new AppData(null, null));
    }
}
