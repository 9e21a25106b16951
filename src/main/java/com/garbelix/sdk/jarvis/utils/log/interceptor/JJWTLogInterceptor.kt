/*
 * Rewrites each log message in place through JSensitiveUtils.processJWT, and leaves it untouched
 * when it begins with "mark_not_JWT".
 */
package com.garbelix.sdk.jarvis.utils.log.interceptor

import com.garbelix.sdk.jarvis.utils.JSensitiveUtils
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

class JJWTLogInterceptor : JLogInterceptor {

    override fun onIntercept(logEntity: JLogEntity) {
        if (logEntity.msg.startsWith("mark_not_JWT")) {
            return
        }
        logEntity.msg = JSensitiveUtils.processJWT(logEntity.msg)
    }
}
