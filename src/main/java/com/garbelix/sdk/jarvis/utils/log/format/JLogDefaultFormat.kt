/*
 * Renders a log entity as one line: timestamp, then anchor, level name and tag in brackets, then
 * the message, with the stack trace after a colon when a throwable is attached.
 */
package com.garbelix.sdk.jarvis.utils.log.format

import android.annotation.SuppressLint

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

import java.text.SimpleDateFormat
import java.util.Locale

class JLogDefaultFormat : JLogFormat {

    @SuppressLint("SimpleDateFormat")
    override fun toFormatMessage(entity: JLogEntity): String {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US)

        var msg = entity.msg
        if (entity.throwable != null) {
            try {
                msg = msg + ":" + getStackTraceString(entity.throwable)
            } catch (ignored: Exception) {
            }
        }
        return String.format(
            "%s [%s][%s][%s]:%s",
            simpleDateFormat.format(entity.date),
            entity.anchor,
            entity.logLevel.levelName,
            entity.tag,
            msg
        )
    }
}
