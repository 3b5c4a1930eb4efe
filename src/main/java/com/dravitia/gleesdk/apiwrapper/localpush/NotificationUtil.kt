/*
 * Schedules, posts and cancels local notifications. notifyByAlarm gives each NotifyObject a fresh
 * numeric id from genId, records identifier → {id, iname} in a JSON map kept in shared preferences
 * under KEY_ALARM_IDS, and sets alarms through AlarmTimerUtil aimed at the AlarmService class
 * name. notifyByAlarmByReceiver posts a notice through notifyMsg, which finds the numeric id in
 * that same map, skips the notice if the app's foreground or background state forbids it, and
 * builds a notification suited to the running Android version. The cancel methods use the map to
 * remove both the shown notification and its pending alarm, then rewrite or delete the stored map,
 * so the map, the alarms and the notification ids must stay in step.
 */
package com.dravitia.gleesdk.apiwrapper.localpush

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.utils.ServiceUtils
import java.io.IOException
import java.io.Serializable

object NotificationUtil {
    private var TAG = NotificationUtil::class.java.simpleName
    /** The one channel every local notice posts to; LocalPushWrapper opens its settings. */
    const val CHANNEL_ID = "my_channel_01"

    /**
     * Reads the stored counter, adds one, wraps it below 2^29 and commits it synchronously before
     * returning. The first call returns 1; a stored 536870911 gives (536870912) % 536870912 = 0,
     * so ids restart at 0 after wrapping.
     */
    fun genId(context:Context):Int{
        val preferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE)
        var maxId = preferences.getInt("KEY_ALARM_ID_MAX", 0)
        maxId = (maxId + 1) % (1 shl 29)
        val edit = preferences.edit()
        edit.putInt("KEY_ALARM_ID_MAX", maxId)
        edit.commit()
        return maxId;
    }

    /**
     * Loads the id map once, updates it in memory for every entry and writes it back once at the
     * end. Each object gets a new numeric id even when its identifier was scheduled before.
     */
    fun notifyByAlarm(context: Context, notifyObjectMap: HashMap<String, NotifyObject>) {
        val mPreferences = context.getSharedPreferences(
                "SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE)
        val notifyInfos = JSONObject.parse(mPreferences.getString("KEY_ALARM_IDS", "{}")) as JSONObject
        for (key in notifyObjectMap.keys) {
            if (!notifyObjectMap.containsKey(key))
                break
            // A null value stops the loop for all remaining entries; entries already handled are
            // still saved below.
            val obj = notifyObjectMap[key]?:break
            Log.d(TAG, "添加通知,id: " + obj.identifier + ", title: " + obj.title + ", content: " + obj.content)

            // Reusing an identifier first cancels its shown notification and alarm and drops its
            // old entry, so the new schedule replaces the old one.
            if (notifyInfos.containsKey(obj.identifier)) {
                _cancelNotifyMsg(context, obj.identifier, notifyInfos)
            }
            val id = genId(context)
            obj.notifyId = id
            val notifyInfo = JSONObject()
            notifyInfo.put("id", id)
            notifyInfo.put("iname", obj.identifier)

            // This entry is what notifyMsg and the cancel methods later use to map the identifier
            // back to the alarm and notification id.
            notifyInfos.put(obj.identifier, notifyInfo)

            // With no times list, firstTime must be non-null or !! throws; a value of zero or less
            // sets no alarm, though the map entry is still saved.
            if (obj.times.isEmpty()) {
                if (obj.firstTime!! > 0) {
                    try {
                        val objMap = HashMap<String, Serializable>()
                        objMap.put("KEY_NOTIFY_ID", obj.notifyId)
                        objMap.put("KEY_NOTIFY", NotifyObject.to(obj))
                        // The alarm payload carries the numeric id and the serialized object, and
                        // the same id is passed as the alarm's own id so cancelAlarmTimer can find
                        // it.
                        AlarmTimerUtil.setAlarmTimer(context, obj.notifyId, obj.firstTime!!, "com.dravitia.gleesdk.apiwrapper.localpush.AlarmService", objMap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            } else {
                // Every positive time sets an alarm under the same notifyId; times of zero or less
                // are skipped.
                for (time in obj.times) {
                    if (time > 0) {
                        try {
                            val objMap = HashMap<String, Serializable>()
                            objMap.put("KEY_NOTIFY_ID", obj.notifyId)
                            objMap.put("KEY_NOTIFY", NotifyObject.to(obj))
                            AlarmTimerUtil.setAlarmTimer(context, obj.notifyId, time, "com.dravitia.gleesdk.apiwrapper.localpush.AlarmService", objMap)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }

            }
        }
        // Saving happens after the loop, so the map holds every identifier scheduled in this call.
        val edit = mPreferences.edit()
        edit.putString("KEY_ALARM_IDS", notifyInfos.toJSONString())
        edit.commit()
    }

    /**
     * A null context or object does nothing; the current time is passed so the time > 0 branch of
     * notifyMsg runs.
     */
    fun notifyByAlarmByReceiver(context: Context?, obj: NotifyObject?) {
        if(context == null || obj == null)
            return;
        val mNotifyMgr = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyMsg(context, obj, obj.identifier, System.currentTimeMillis(), mNotifyMgr)
    }

    /**
     * nidstr is the identifier key into the stored map; time only gates whether anything happens.
     */
    private fun notifyMsg(context:Context?, obj:NotifyObject?, nidstr:String, time:Long, mNotifyMgr: NotificationManager?) {
        if(context == null || obj == null)
            return;
        var mNotifyMgr = mNotifyMgr
        if (mNotifyMgr == null) {
            mNotifyMgr = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }

        if (time > 0) {
            var nid :Int =0;
            try {
                val mPreferences = context.getSharedPreferences(
                        "SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE
                )

                val notifyInfos = JSONObject.parse(
                        mPreferences.getString("KEY_ALARM_IDS", "{}")
                ) as JSONObject

                // An identifier missing from the map, for example after cancelNotifyMsg, ends the
                // call with nothing shown; any parse or read error is logged and also ends it.
                val info = notifyInfos.getJSONObject(nidstr) ?: return
                nid = info.getIntValue("id")
            } catch (e:Exception) {
                Log.e(TAG, "get mPreferences:notify Infos failed", e)
                return;
            }

            // Foreground is judged by whether the named activity is in front; a notice not allowed
            // in the app's current state is dropped, not deferred.
            if (!obj.isAvailableForeground() && ServiceUtils.isActivityForeground(context, "org.cocos2dx.javascript.AppActivity")) {
                Log.i(TAG, "skip notify foreground with id: " + obj.identifier)
                return
            } else if (!obj.isAvailableBackground() && !ServiceUtils.isActivityForeground(context, "org.cocos2dx.javascript.AppActivity")) {
                Log.i(TAG, "skip notify background with id: " + obj.identifier)
                return
            }
            // The tap intent opens obj.activityClass with the identifier, plus "info" only when
            // param has non-blank text.
            val intent = Intent(context, obj.activityClass)
            if (obj.param != null && obj.param!!.trim { it <= ' ' }.isNotEmpty()) {
                intent.putExtra("info", obj.param)
            }
            intent.putExtra("identifier", obj.identifier)
            var mNotification: Notification? = null
            val contentText = obj.content

            // The notification id as request code gives each notification its own PendingIntent;
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier one under the same id.
            val pi = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            // Builds the defaults bitmask from the three flags; sound and vibrate alone give
            // DEFAULT_SOUND | DEFAULT_VIBRATE = 1 | 2 = 3.
            var defaultTips = 0
            if (obj.enableSoundTip)
                defaultTips = defaultTips or android.app.Notification.DEFAULT_SOUND
            if (obj.enableLightTip)
                defaultTips = defaultTips or android.app.Notification.DEFAULT_LIGHTS
            if (obj.enableVibrateTip)
                defaultTips = defaultTips or android.app.Notification.DEFAULT_VIBRATE


            val supportBigText = obj.isBigText

            // From Android O on, alerts come from the channel, and a channel's settings are fixed
            // once created: later createNotificationChannel calls with the same id only update
            // name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val id = CHANNEL_ID
                val importance = android.app.NotificationManager.IMPORTANCE_LOW;
                val mChannel = NotificationChannel(id, "notice", importance)
                mChannel.enableLights(true)
                mChannel.description = "just show notice"

                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.enableVibration(true);
                mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400);
                mNotifyMgr?.createNotificationChannel(mChannel);

                val mBuilder = android.app.Notification.Builder(context, id);

                mBuilder.setAutoCancel(true)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(false)
                        .setSmallIcon(obj.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(defaultTips)

                if (supportBigText) {
                    val mBigTextStyle = Notification.BigTextStyle()
                    mBigTextStyle.setBigContentTitle(obj.title)
                            .setSummaryText(obj.subText)
                            .bigText(obj.content)
                    mBuilder.setStyle(mBigTextStyle)
                }
                if (obj.subText != null && obj.subText!!.trim { it <= ' ' }.isNotEmpty()) mBuilder.setSubText(obj.subText)
                if (obj.ticker != null && obj.ticker!!.trim { it <= ' ' }.isNotEmpty())
                    mBuilder.setTicker(obj.ticker)

                mNotification = mBuilder.build()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val mBuilder = NotificationCompat.Builder(context)
                mBuilder.setContentTitle(obj.title)
                        .setContentText(contentText)
                        .setSmallIcon(obj.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                        .setContentIntent(pi)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(defaultTips)

                if (supportBigText) {
                    val mBigTextStyle = NotificationCompat.BigTextStyle()
                    mBigTextStyle.setBigContentTitle(obj.title)
                            .setSummaryText(obj.subText)
                            .bigText(obj.content)
                    mBuilder.setStyle(mBigTextStyle)
                }
                if (obj.subText != null && obj.subText!!.trim { it <= ' ' }.isNotEmpty()) mBuilder.setSubText(obj.subText)
                if (obj.ticker != null && obj.ticker!!.trim { it <= ' ' }.isNotEmpty())
                    mBuilder.setTicker(obj.ticker)

                mNotification = mBuilder.build()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val mBuilder = android.app.Notification.Builder(context);
                mBuilder.setAutoCancel(true)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(false)
                        .setSmallIcon(obj.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(defaultTips)

                if (supportBigText) {
                    val mBigTextStyle = android.app.Notification.BigTextStyle()
                    mBigTextStyle.setBigContentTitle(obj.title)
                            .setSummaryText(obj.subText)
                            .bigText(obj.content)
                    mBuilder.setStyle(mBigTextStyle)
                }
                if (obj.subText != null && obj.subText!!.trim { it <= ' ' }.isNotEmpty()) mBuilder.setSubText(obj.subText)
                if (obj.ticker != null && obj.ticker!!.trim { it <= ' ' }.isNotEmpty())
                    mBuilder.setTicker(obj.ticker)

                mNotification = mBuilder.build();
            }
            // The stored numeric id is the notification id, so a later notice with the same id
            // replaces this one and cancel(nid) removes it.
            if (mNotification != null && mNotifyMgr != null) {
                mNotifyMgr.notify(nid, mNotification)
            }
        }
    }

    /**
     * Cancels every notification this app shows, then the alarm of each stored entry, then deletes
     * the map. An exception anywhere is logged and skips the remaining steps, including removing
     * the key.
     */
    fun clearAllNotifyMsg(context:Context) {
        Log.d(TAG, "取消所有通知")
        try {
            val mNotifyMgr = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyMgr.cancelAll()
            val mPreferences = context.getSharedPreferences(
                    "SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE)
            val notifyInfos = JSONObject.parse(mPreferences.getString("KEY_ALARM_IDS", "{}")) as JSONObject
            // Each stored value is cast to the {id, iname} object written by notifyByAlarm.
            for((_, value) in notifyInfos) {
                value as JSONObject
                val notifyId = value.getIntValue("id")
                AlarmTimerUtil.cancelAlarmTimer(context, "com.dravitia.gleesdk.apiwrapper.localpush.AlarmService", notifyId)
            }

            mPreferences.edit().remove("KEY_ALARM_IDS").commit();
        } catch ( e:Exception) {
            Log.e(TAG, "取消所有通知失败", e)
        }

    }

    /**
     * The id must be a key in notifyInfos; both callers check containsKey first. Only the
     * in-memory map loses the entry, so the caller must save it afterwards.
     */
    fun _cancelNotifyMsg(context:Context, id:String, notifyInfos:JSONObject) {
        val notifyId = notifyInfos.getJSONObject(id).getIntValue("id")
        val mNotifyMgr = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotifyMgr.cancel(notifyId)
        AlarmTimerUtil.cancelAlarmTimer(context, "com.dravitia.gleesdk.apiwrapper.localpush.AlarmService",notifyId)
        notifyInfos.remove(id)
    }

    /**
     * An identifier that is not stored leaves everything unchanged and writes nothing.
     */
    fun cancelNotifyMsg(context:Context, id:String) {
        Log.d(TAG, "取消通知,id:$id")
        try {
            val mPreferences = context.getSharedPreferences(
                    "SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE)
            val notifyInfos = JSONObject.parse(mPreferences.getString("KEY_ALARM_IDS", "{}")) as JSONObject

            if (notifyInfos.containsKey(id)) {
                _cancelNotifyMsg(context, id, notifyInfos)

                // Saving the reduced map is what makes a later notifyMsg lookup for this
                // identifier fail, so the notice is not shown.
                val edit = mPreferences.edit()
                edit.putString("KEY_ALARM_IDS", notifyInfos.toJSONString())
                edit.commit()
            }
        } catch ( e:Exception) {
            Log.e(TAG, "取消通知失败,id:$id", e)
        }

    }
}
