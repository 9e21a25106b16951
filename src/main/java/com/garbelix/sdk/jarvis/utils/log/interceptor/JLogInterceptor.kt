package com.garbelix.sdk.jarvis.utils.log.interceptor

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

/**
 * Implementations return nothing, so any change is made in place on the entity passed in.
 */
interface JLogInterceptor {

    /**
     * Inspect & mutate log entity before logging
     */
    fun onIntercept(logEntity: JLogEntity)

}
