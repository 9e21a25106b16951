/*
 * Turns log entries into text; implementers format the entry, and the shared default renders a
 * throwable's stack trace through two sensitive-data passes.
 */
package com.garbelix.sdk.jarvis.utils.log.format

import com.garbelix.sdk.jarvis.utils.JSensitiveUtils
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

interface JLogFormat {

    fun toFormatMessage(entity: JLogEntity): String

    fun getStackTraceString(tr: Throwable?): String {
        // A null throwable yields an empty string, the same result as the suppressed case below.
        if (tr == null) {
            return ""
        }
        var throwable: Throwable? = tr
        // Walks the whole cause chain, so an UnknownHostException nested at any depth suppresses
        // the entire trace.
        while (throwable != null) {
            if (throwable is UnknownHostException) {
                return ""
            }
            throwable = throwable.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        // the interceptors mask the message only; the trace may carry the same keys and tokens
        return JSensitiveUtils.processJWT(JSensitiveUtils.process(sw.toString()))
    }

}
