package com.dravitia.gleesdk.apiwrapper.bridgeapi

import android.content.pm.PackageManager

import com.alibaba.fastjson.JSONObject

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridge
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

object BridgeAPI {
    /**
     * Posts to the GL thread and returns at once, so the event reaches the script side after this
     * call has returned.
     */
    public fun emit(eventName:String, data:String) {
        Cocos2dxHelper.runOnGLThread {
            GleeBridge.emit(eventName, data)
        }
    }

    /**
     * The callback is posted to the GL thread, so an action's reply can be sent from any thread.
     */
    public fun doCallback(callback: GleeBridgeCallback, data: String) {
        Cocos2dxHelper.runOnGLThread {
            callback.doCallback(data)
        }
    }

    public fun getMetaValue(key: String): String? {
        val ctx = Cocos2dxHelper.getActivity()
        try {
            val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            // The key is prefixed, so "appId" looks up "com.dravitia.gleesdk.GleeActivity.appId". If
            // the metadata or the key is absent, this returns null.
            info.metaData.getString("com.dravitia.gleesdk.GleeActivity.$key")?.let { return it }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Returns -1 when the meta value is missing or not a number
    public fun getMetaValueAsInt(key: String): Int {
        val ctx = Cocos2dxHelper.getActivity()
        try {
            val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            return info.metaData.getString("com.dravitia.gleesdk.GleeActivity.$key").toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    // Runs the action on the UI thread with the parsed input; its result is sent back through the bridge callback
    public fun registerAction(name:String, action:(data:JSONObject, callback:(ret:JSONObject)->Unit)->Unit) {
        GleeBridge.registerAction(name, object: GleeBridgeAction {
            override fun logic(data: String, callback: GleeBridgeCallback): Unit {
                val ctx = Cocos2dxHelper.getActivity()
                ctx.runOnUiThread {
                    val dataObj = JSONObject.parseObject(data)
                    // The reply may be called later and from any thread, because doCallback posts
                    // it back to the GL thread.
                    action(dataObj) { ret ->
                        doCallback(callback, ret.toJSONString())
                    }
                }
            }
        })
    }

}
