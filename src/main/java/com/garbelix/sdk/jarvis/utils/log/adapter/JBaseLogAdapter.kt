/*
 * Base logging adapter that runs the filter first and then hands the entry to the subclass's
 * output method. Subclasses format through getLogMessage, which lets each interceptor modify the
 * entity in place and then applies the formatter.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import com.garbelix.sdk.jarvis.utils.log.format.JLogDefaultFormat
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat
import com.garbelix.sdk.jarvis.utils.log.interceptor.JAccessKeyLogInterceptor
import com.garbelix.sdk.jarvis.utils.log.interceptor.JJWTLogInterceptor
import com.garbelix.sdk.jarvis.utils.log.interceptor.JLogInterceptor

/**
 * 日志 适配器基类
 */
abstract class JBaseLogAdapter(
    val logformat:JLogFormat = JLogDefaultFormat(),
    var filter:JLogFilter? = null
): JLogAdapter {
    //拦截器集合
    protected val interceptors = mutableListOf<JLogInterceptor>(JAccessKeyLogInterceptor(),JJWTLogInterceptor())

    /**
     * 判断是否记录该日志
     */
    protected fun isRecord(logEntity: JLogEntity):Boolean{
        // With no filter set, every entry is recorded.
        return filter?.onValid(logEntity) ?: true
    }
    /**
     * 格式化后的日志信息
     */
    protected fun getLogMessage(logEntity: JLogEntity):String{
        //遍历拦截器集合，操作日志实体
        interceptors.forEach {
            // Interceptors mutate the entity before formatting, in list order (access-key, then
            // JWT, then any added later); the filter has already seen the unmodified entity.
            it.onIntercept(logEntity)
        }

        //格式化日志
        return logformat.toFormatMessage(logEntity)
    }

    override fun log(logEntity: JLogEntity) {
        // Entries rejected by the filter never reach logAfterFilter, so subclasses can rely on the
        // filter to guard their own state.
        if (!isRecord(logEntity)) return
        logAfterFilter(logEntity)
    }

    /**
     * [logAfterFilter] 过滤后的日志输出
     */
    abstract fun logAfterFilter(logEntity: JLogEntity)

}
