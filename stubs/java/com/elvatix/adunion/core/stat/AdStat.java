// Stand-in for the ad union service's statistics: each stat is logged instead of reported.
package com.elvatix.adunion.core.stat;

import android.util.Log;

import com.elvatix.adunion.core.data.PlatformData;

public class AdStat {
    public static final String TAG = "AdStat";

    public static void statAdRequestEvent(PlatformData data, String type) {
        log("request", data, type);
    }

    public static void statAdShowEvent(PlatformData data, String type) {
        log("show", data, type);
    }

    private static void log(String event, PlatformData data, String type) {
        Log.i(TAG, event + " type=" + type + " platform=" + data.name + " position=" + data.positionId);
    }
}
