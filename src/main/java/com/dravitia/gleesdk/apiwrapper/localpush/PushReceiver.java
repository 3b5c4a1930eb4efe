/*
 * Receives the alarm broadcast for a local notice and posts it. The notice is rebuilt from the
 * KEY_NOTIFY string extra and passed to NotificationUtil.
 */
package com.dravitia.gleesdk.apiwrapper.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PushReceiver", "alarm " + intent.getAction());
        try {
            NotificationUtil.INSTANCE.notifyByAlarmByReceiver(context, NotifyObject.Companion.from(intent.getStringExtra("KEY_NOTIFY")));
        } catch (Exception e) {
            Log.e("PushReceiver", "notify failed", e);
        }
    }
}
