/*
 * Registers the local-notification actions that the game script calls by name through BridgeAPI,
 * and holds the permission helpers they use. BridgeAPI runs each action on the UI thread with the
 * parsed JSON input. The action does its work through NotificationUtil or the notification manager
 * and replies with a JSON object, which is empty except for the enabled check. Adding notices
 * turns every entry of the "notices" array into a NotifyObject, then schedules the whole batch in
 * one NotificationUtil.notifyByAlarm call. registerActions has to run before the script invokes
 * any of these names.
 */
package com.dravitia.gleesdk.apiwrapper.localpush

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.support.v4.app.NotificationManagerCompat
import android.util.Log

import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.dravitia.sdk.R

import com.alibaba.fastjson.JSONObject

import java.util.HashMap

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Utils

object LocalPushWrapper {
    public fun registerActions() {
        // Init does no setup; it only answers with an empty object.
        BridgeAPI.registerAction("pushwrapper:initLocalNotice") { data, callback ->
            val ret = JSONObject();
            callback(ret)
        }

        BridgeAPI.registerAction("pushwrapper:addLocalNotices") { data, callback ->

            val now = System.currentTimeMillis()
            val activity = Cocos2dxHelper.getActivity()
            // Keyed by identifier, so a later notice with the same identifier replaces an earlier
            // one in the batch. Notices without an identifier all share "0" and collapse into one.
            val notifyObjects = HashMap<String, NotifyObject>()
            val notices = data.getJSONArray("notices")
            for (notice in notices) {
                val info = notice as JSONObject
                val identifier = info.getString("identifier") ?: "0"
                val title = info.getString("title") ?: ""
                val subtitle = info.getString("subtitle") ?: ""
                val content = info.getString("content") ?: ""
                // The interval is added to the current time in milliseconds. For example, 60000
                // fires one minute after the call, and a missing interval reads as 0, meaning now.
                val interval = info.getLongValue("interval")
                val repeat = info.getString("repeat")
                val badge = info.getString("badge")
                val userInfo = info.getString("userInfo") ?: "{}"
                val soundName = info.getString("soundName")
                val ticker = info.getString("ticker") ?: ""
                // getBoolean yields null for a missing key, so sound defaults to on while vibrate,
                // light and big text default to off.
                val enableSoundTip = info.getBoolean("enableSoundTip") ?: true
                val enableVibrateTip = info.getBoolean("enableVibrateTip") ?: false
                val enableLightTip = info.getBoolean("enableLightTip") ?: false
                val isBigText = info.getBoolean("isBigText") ?: false
                // A missing or 0 stage becomes the BACKGROUND mask; any nonzero value is passed
                // through unchanged.
                val availableStage = if (info.getIntValue("availableStage") == 0) {
                    NotifyObject.AvailableStage.BACKGROUND.mask
                } else {
                    info.getIntValue("availableStage")
                }
                val obj = NotifyObject()
                obj.identifier = identifier
                obj.title = title
                obj.ticker = ticker
                obj.subText = subtitle
                obj.content = content
                obj.param = userInfo
                obj.firstTime = now + interval
                obj.icon = activity.applicationInfo.icon
                obj.activityClass = activity.javaClass
                obj.enableSoundTip = enableSoundTip
                obj.enableVibrateTip = enableVibrateTip
                obj.enableLightTip = enableLightTip
                obj.availableStage = availableStage
                obj.isBigText = isBigText

                // The identifier was defaulted to "0" above, so the non-null assertion cannot fail
                // here.
                notifyObjects.put(obj.identifier!!, obj)
            }

            // Scheduling happens once, after every notice has been built.
            NotificationUtil.notifyByAlarm(activity, notifyObjects)

            val ret = JSONObject()
            callback(ret)
        }
        BridgeAPI.registerAction("pushwrapper:removeLocalNoticeWithID") { data, callback ->
            val activity = Cocos2dxHelper.getActivity()
            val identifier = data.getString("identifier")
            NotificationUtil.cancelNotifyMsg(activity, identifier)
            val ret = JSONObject()
            callback(ret)
        }
        BridgeAPI.registerAction("pushwrapper:removeAllLocalNotices") { data, callback ->
            val activity = Cocos2dxHelper.getActivity()
            NotificationUtil.clearAllNotifyMsg(activity)
            val ret = JSONObject()
            callback(ret)
        }
        // The reply goes out at once, not after the user answers the dialog, so it carries no
        // result.
        BridgeAPI.registerAction("pushwrapper:requireLocalNoticePermission") { data, callback ->
            LocalPushWrapper.checkUserNotificationEnable()
            val ret = JSONObject()
            callback(ret)
        }
        BridgeAPI.registerAction("pushwrapper:isLocalNoticeEnabled") { data, callback ->
            val isOpened = LocalPushWrapper.isUserNotificationEnabled()
            val ret = JSONObject()
            // The value is the app-wide notification switch from areNotificationsEnabled.
            ret.put("enabled", isOpened)
            callback(ret)
        }

    }

    public fun isUserNotificationEnabled(): Boolean {
        val activity = Cocos2dxHelper.getActivity()
        val notificationManager = NotificationManagerCompat.from(activity)
        return notificationManager.areNotificationsEnabled()
    }

    public fun hideNavigationBar() {
        Utils.hideVirtualButton()
    }

    public fun checkUserNotificationEnable() {
        val activity = Cocos2dxHelper.getActivity()
        val isOpened = isUserNotificationEnabled()
        if (!isOpened) {
            // The dialog appears only when notifications are off. Closing it by either button
            // triggers the dismiss listener, which hides the navigation bar again.
            AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(activity.getString(R.string.dialog_title_notification))
                .setMessage(activity.getString(R.string.tip_need_notification_permission_content))
                .setPositiveButton(activity.getString(R.string.dialog_sure)) {dialog, which ->
                    dialog.dismiss()
                    // The dialog is dismissed before the settings screen opens.
                    gotoSystemSettings()
                }
                .setNegativeButton(activity.getString(R.string.dialog_cancel), null)
                .setOnDismissListener { LocalPushWrapper.hideNavigationBar() }
                .show()
        }
    }

    /**
     * First tries the app's notification settings page. It passes the package under both the
     * standard extra keys and the "app_package"/"app_uid" keys, and also passes the channel id. If
     * startActivity throws, it falls back to the app details page for the package.
     */
    public fun gotoSystemSettings() {
        val intent = Intent()
        val activity = Cocos2dxHelper.getActivity()
        val packageName = activity.packageName
        val applicationInfo = activity.applicationInfo
        try {
            intent.run {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("android.provider.extra.APP_PACKAGE", packageName)
                putExtra("android.provider.extra.CHANNEL_ID", NotificationUtil.CHANNEL_ID)
                putExtra("app_package", packageName)
                putExtra("app_uid", applicationInfo.uid)
                activity.startActivity(this)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            try {
                intent.run {
                    action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    // The same intent object is reused, so the extras from the first attempt stay
                    // set; only the action and the data URI change.
                    data = Uri.fromParts("package", packageName, null)
                    activity.startActivity(this)
                }
            } catch (e1: java.lang.Exception) {
                // When both screens fail to open, the error is only logged under the "pushwrapper"
                // tag, and the caller is not told.
                Log.e("pushwrapper", "打开推送权限设置界面失败")
                e1.printStackTrace()
            }
        }

    }

}
