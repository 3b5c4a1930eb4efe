/*
 * Builds broadcasts limited to this app's package and hands them to AlarmManager as
 * PendingIntents, keyed by notifyId and action.
 */
package com.dravitia.gleesdk.apiwrapper.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * Schedules the local notices. Each alarm is a broadcast to this app under the given action,
 * told apart by notifyId, so cancelAlarmTimer with the same action and id removes it.
 */
public class AlarmTimerUtil {
    public static void setAlarmTimer(Context context, int notifyId, long time, String action, Map<String, Serializable> extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // extras must be non-null; an empty map adds nothing to the intent.
        for (Map.Entry<String, Serializable> e : extras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        // Because of FLAG_UPDATE_CURRENT, setting the same id and action again replaces the
        // earlier alarm and swaps in the new extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device. set lets
        // the system batch alarms, so delivery may come later than time.
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    public static void cancelAlarmTimer(Context context, String action, int notifyId) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // The extras are left out on purpose: PendingIntent matching ignores extras, so this still
        // finds the intent that setAlarmTimer made with the same id and action.
        PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        // Cancelling the PendingIntent as well removes it from the system, not only from the alarm
        // queue.
        pi.cancel();
    }
}
