/*
 * Holds one local notification's settings (text, icon, target activity, vibration, sound and light
 * switches, stage mask and schedule) and converts it through Java serialization. `to` and `from`
 * work as a pair: `to` writes the object with ObjectOutputStream and maps each byte to one
 * ISO-8859-1 character, and `from` reverses that mapping before reading the object back.
 */
package com.dravitia.gleesdk.apiwrapper.localpush

import android.app.Activity
import android.support.annotation.DrawableRes

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.nio.charset.Charset

class NotifyObject : Serializable {

    // 标识，用于转化成id
    var identifier: String = "0"
    // 标题
    var title: String = ""
    var subText: String? = null
    var ticker: String? = null
    // 通知内容
    var content: String = ""
    // 图标
    @DrawableRes
    var icon: Int = 0
    var notifyId: Int = 0
    // 附加的主回调里面要使用的参数
    var param: String? = null

    var enableVibrateTip = false
    var enableSoundTip = true
    var enableLightTip = false

    var activityClass: Class<out Activity>? = null

    // 可在前台显示还是可在后台显示
    enum class AvailableStage(var mask: Int) {
        BACKGROUND(0x00000001),
        FOREGROUND(0x00000001 shl 1),
    }
    /**
     * Masks are separate bits, BACKGROUND 1 and FOREGROUND 2, so the field can hold both: 3 makes
     * both checks true, while the default 1 allows background only.
     */
    var availableStage = AvailableStage.BACKGROUND.mask

    // 是否显示大文本模式
    var isBigText = true

    // 第一次提醒时间
    var firstTime: Long? = null
    // 运行重复提醒的时间表, 格式毫秒
    var times = longArrayOf()

    fun isAvailableForeground(): Boolean {
        return (availableStage and AvailableStage.FOREGROUND.mask) == AvailableStage.FOREGROUND.mask
    }

    fun isAvailableBackground(): Boolean {
        return (availableStage and AvailableStage.BACKGROUND.mask) == AvailableStage.BACKGROUND.mask
    }

    companion object {

        @Throws(IOException::class)
        fun toBytes(obj: NotifyObject): ByteArray {
            // 由于java字节输出流本身并没有和任何io资源绑定 所以不需要关闭
            val bout = ByteArrayOutputStream()
            val oos = ObjectOutputStream(bout)
            oos.writeObject(obj)
            // Closing flushes the object stream's buffered data into bout; taking the bytes before
            // this could give an incomplete stream.
            oos.close()
            val bytes = bout.toByteArray()
            bout.close()
            return bytes
        }

        @Throws(IOException::class, ClassNotFoundException::class)
        fun from(content: String): NotifyObject? {

            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so this restores the
            // bytes `to` produced; a different object type fails the cast with ClassCastException.
            val bytes = content.toByteArray(Charset.forName("ISO-8859-1"))

            // 由于java字节输入流本身并没有和任何io资源所绑定 所以不需要关闭
            val bin = ByteArrayInputStream(bytes)
            val ois = ObjectInputStream(bin)
            val obj = ois.readObject() as NotifyObject?
            ois.close()
            bin.close()

            return obj
        }

        @Throws(IOException::class)
        fun to(obj: NotifyObject): String {
            // 由于java字节输出流本身并没有和任何io资源绑定 所以不需要关闭
            val bout = ByteArrayOutputStream()
            val oos = ObjectOutputStream(bout)
            oos.writeObject(obj)
            oos.close()

            val bytes = bout.toByteArray()

            // Every byte value becomes one char, so no data is lost in the string.
            val content = String(bytes, charset("ISO-8859-1"))

            bout.close()

            return content
        }
    }
}
