/*
 * Formats a log entity as "[anchor][thread]:message", with the stack trace after a colon when
 * there is a throwable; it adds no timestamp, level or tag.
 */
package com.garbelix.sdk.jarvis.utils.log.format

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

class JLogcatFormat : JLogFormat {

    override fun toFormatMessage(entity: JLogEntity): String {
        var msg = entity.msg
        if (entity.throwable != null) {
            try {
                msg = msg + ":" + getStackTraceString(entity.throwable)
            } catch (ignored: Exception) {
            }

        }
        return String.format("[%s][%s]:%s", entity.anchor, entity.threadName, msg)
    }

}
