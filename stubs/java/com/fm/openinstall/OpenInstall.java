// Stand-in for the OpenInstall attribution SDK. No attribution server exists here: the install
// data is an organic install (no channel, no data); a wake-up answers only for an intent with a
// data Uri, reading the channel from its "channelCode" query parameter and the rest of the query
// as the data. Answers come on the main looper.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    static final String TAG = "OpenInstall";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "init " + sContext.getPackageName());
    }

    private static void checkInit() {
        if (sContext == null) throw new IllegalStateException("OpenInstall.init was not called");
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        checkInit();
        Log.i(TAG, "getInstall");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    /** Returns whether the intent was a wake-up (it has a data Uri). */
    public static boolean getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        checkInit();
        final Uri uri = intent == null ? null : intent.getData();
        if (uri == null || adapter == null) return false;
        StringBuilder data = new StringBuilder();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals("channelCode")) continue;
            if (data.length() > 0) data.append('&');
            data.append(name).append('=').append(uri.getQueryParameter(name));
        }
        final AppData appData = new AppData(uri.getQueryParameter("channelCode"), data.toString());
        Log.i(TAG, "getWakeUp " + uri);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onWakeUp(appData);
            }
        });
        return true;
    }

    /** A registration report; it needs no init, as nothing is sent here. */
    public static void reportRegister() {
        Log.i(TAG, "reportRegister");
    }
}
