/*
 * Rewrites each log message in place through JSensitiveUtils.process, unless the message begins
 * with the opt-out prefix "mark_not_AccessKey".
 */
package com.garbelix.sdk.jarvis.utils.log.interceptor

import com.garbelix.sdk.jarvis.utils.JSensitiveUtils
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

class JAccessKeyLogInterceptor : JLogInterceptor {

    override fun onIntercept(logEntity: JLogEntity) {
        if (logEntity.msg.startsWith("mark_not_AccessKey")) {
            return
        }
        logEntity.msg = JSensitiveUtils.process(logEntity.msg)
    }
}
