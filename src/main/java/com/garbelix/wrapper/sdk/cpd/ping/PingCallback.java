package com.garbelix.wrapper.sdk.cpd.ping;

import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;

/**
 * Events for one ping task. Each carries the task id, so a single callback can serve several
 * tasks.
 */
public interface PingCallback {
    /**
     * 准备好
     *
     * @param taskId 任务ID
     */
    void onPingPrepared(long taskId);

    /**
     * onPing
     *
     * @param taskId           任务ID
     * @param singlePackResult 单个PING 结果
     */
    void onPing(long taskId, SinglePackagePingResult singlePackResult);

    /**
     * onPingFinish
     *
     * @param taskId    任务ID
     * @param pingResult Ping结果
     * @param status    任务状态
     */
    void onPingFinish(long taskId, PingResult pingResult, CommandStatus status);

    /**
     * onPingAnalyzeFinish
     *
     * @param taskId  任务ID
     * @param analyse 分析ping结果
     * @param status  任务状态
     */
    void onPingAnalyzeFinish(long taskId, PingAnalyseResult analyse, CommandStatus status);
}
