package com.garbelix.sdk.jarvis.utils.log.adapter

import android.util.Log
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat

/**
 * 日志输出到 logcat，不设条件
 */
open class JUnconditionalLogcatAdapter(logformat: JLogFormat) : JBaseLogAdapter(logformat) {

    override fun logAfterFilter(logEntity: JLogEntity) {
        Log.println(logEntity.level, logEntity.tag ?: "", getLogMessage(logEntity))
    }
}
