// Stand-in for Facebook's app-events logger: nothing is sent; each event is written to the log
// under the tag "AppEventsLogger", one line with its name and parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static final String TAG = "AppEventsLogger";
    private final String mPackage;

    private AppEventsLogger(Context context) {
        mPackage = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder sb = new StringBuilder(eventName);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sb.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, mPackage + " " + sb);
    }
}
