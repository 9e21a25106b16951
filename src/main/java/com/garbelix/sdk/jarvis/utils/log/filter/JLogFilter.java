package com.garbelix.sdk.jarvis.utils.log.filter;

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;

/**
 * 日志 过滤器：返回 false 的日志不输出
 */
public interface JLogFilter {

    boolean onValid(JLogEntity logEntity);
}
