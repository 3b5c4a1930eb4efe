/*
 * Starts and stops DeamonServiceA through DeamonService with the current Cocos2dx activity, and
 * builds two sample notifications that are handed together to NotificationUtil.notifyByAlarm.
 */
package com.dravitia.gleesdk.apiwrapper.localpush

import com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonService
import com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceA

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import org.cocos2dx.lib.Cocos2dxHelper

object TestLocalPush {

    fun deamon(){
        val mContext = Cocos2dxHelper.getActivity()
        DeamonService.startThisService(mContext, DeamonServiceA::class.java)
    }

    fun test1() {

        val mContext = Cocos2dxHelper.getActivity()

        // api: 获取当前时间
        val root = System.currentTimeMillis()
        // api: 设定多个闹钟的周期表
        val interval = longArrayOf(2000, 10000)
        // api: 创造bean
        var count = 1
        val smf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        val notifyObjects = HashMap<String, NotifyObject>()
        // Each offset is added to the same root, so with 2000 and 10000 the objects get
        // identifiers "1" and "2" and firstTime root+2000 and root+10000.
        for (inter in interval) {
            val date = Date(root + inter)
            val obj = NotifyObject()
            obj.identifier = "" + count++
            obj.title = "标题"
            obj.subText = "理论提醒时间:" + smf.format(date)
            // count-1 is the identifier just assigned, because count++ returned the old value.
            obj.content = "类型:" + (count - 1) + "," + inter
            obj.param = ""
            obj.firstTime = root + inter
            obj.icon = mContext.getApplicationInfo().icon
            // The notification targets the running activity's own class.
            obj.activityClass = mContext.javaClass
            notifyObjects.put(obj.identifier, obj)
        }
        // api: 提交
        NotificationUtil.notifyByAlarm(mContext, notifyObjects)
    }

    fun destroy(){
        val mContext = Cocos2dxHelper.getActivity()
        DeamonService.stopThisService(mContext, DeamonServiceA::class.java)
    }
}
