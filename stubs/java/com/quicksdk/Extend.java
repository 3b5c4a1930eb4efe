// Stand-in for the QuickSDK channel SDK's extras: getExtrasConfig(key) reads the manifest
// meta-data "quicksdk.extras.<key>", or null when it is absent.
package com.quicksdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Extend {
    private static Extend sInstance;

    public static Extend getInstance() {
        if (sInstance == null) sInstance = new Extend();
        return sInstance;
    }

    public String getExtrasConfig(String key) {
        Activity a = Sdk.getInstance().mActivity;
        try {
            ApplicationInfo info = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA);
            Object v = info.metaData == null ? null : info.metaData.get("quicksdk.extras." + key);
            return v == null ? null : v.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
