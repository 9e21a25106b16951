package com.garbelix.sdk.jarvis.utils.log.adapter

import android.content.Context
import com.garbelix.sdk.jarvis.utils.JLogUtils
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat

/**
 * 日志输出到 logcat，仅在调试模式下（[JLogUtils.setDebugMode]）
 */
class JLogcatAdapter(val context: Context?) : JUnconditionalLogcatAdapter(JLogcatFormat()) {

    init {
        filter = object : JLogFilter {
            override fun onValid(logEntity: JLogEntity): Boolean {
                return JLogUtils.isDebugMode()
            }
        }
    }
}
