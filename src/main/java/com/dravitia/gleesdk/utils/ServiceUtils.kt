/*
 * Two checks on the running app: whether a named activity is on top of the most recent task, and
 * whether the app's debuggable flag is set.
 */
package com.dravitia.gleesdk.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils

/**
 * service相关工具类
 */
object ServiceUtils {

    /**
     * 当前app是否在前台运行
     * @param context 应用上下文
     * @param className 当前页面
     * @return 判断结果 true是在前台 false是在后台
     */
    fun isActivityForeground(context: Context?, className: String): Boolean{
        var isFront = false
        if(context != null && !TextUtils.isEmpty(className)){
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the most recent task is fetched; its top activity's fully qualified class name
            // must equal className exactly, and otherwise the result stays false.
            val runningTasks = activityManager.getRunningTasks(1)
            if(runningTasks != null && runningTasks.isNotEmpty()){
                val topActivity = runningTasks[0].topActivity
                if(className == topActivity.className){
                    isFront = true
                }
            }
        }
        return isFront
    }

    /**
     * 当前APK是否在debug环境
     *
     * @param context
     * @return 判断结果
     */
    fun isApkInDebug(context: Context): Boolean {
        try {
            val info = context.applicationInfo
            // Infix `and` binds tighter than `!=`, so this tests the FLAG_DEBUGGABLE bit; any
            // exception gives false.
            return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            return false
        }

    }
}
