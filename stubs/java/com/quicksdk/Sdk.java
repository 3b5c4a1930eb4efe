// Stand-in for the QuickSDK channel SDK's entry point: init checks the product code and key and
// answers through InitNotifier; exit confirms through ExitNotifier. Answers come on the main
// looper, as the channel's would come later. The lifecycle calls have nothing to do here.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Sdk {
    static final String TAG = "QuickSDK";
    private static Sdk sInstance;
    Activity mActivity;
    boolean mInited = false;

    public static Sdk getInstance() {
        if (sInstance == null) sInstance = new Sdk();
        return sInstance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void init(Activity activity, String productCode, String productKey) {
        mActivity = activity;
        mInited = productCode != null && !productCode.isEmpty() && productKey != null && !productKey.isEmpty();
        Log.i(TAG, "init productCode=" + productCode + " productKey=" + productKey + " ok=" + mInited);
        post(new Runnable() {
            @Override
            public void run() {
                QuickSDK q = QuickSDK.getInstance();
                if (q.mInitNotifier == null) return;
                if (mInited) q.mInitNotifier.onSuccess();
                else q.mInitNotifier.onFailed("QuickSDK: product code or key missing", "");
            }
        });
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        post(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().mExitNotifier != null) QuickSDK.getInstance().mExitNotifier.onSuccess();
            }
        });
    }

    public void onStart(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
