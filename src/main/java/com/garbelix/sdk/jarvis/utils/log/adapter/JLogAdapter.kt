/*
 * Output target that receives every log entity passed to logging.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

/**
 * 日志 输出适配器
 */
interface JLogAdapter {

    fun log(logEntity: JLogEntity)
}
