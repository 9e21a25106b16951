package com.garbelix.wrapper.sdk.cpd.ping;

import com.garbelix.wrapper.sdk.cpd.bean.CommandResult;
import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;

/**
 * 单个包的PING结果
 */
public class SinglePackagePingResult extends CommandResult {
    float delay;// 响应时间（毫秒），0 表示没有回应
    int TTL;

    SinglePackagePingResult(CommandStatus status, float delay, int TTL) {
        this.status = status;
        this.delay = delay;
        this.TTL = TTL;
    }

    public float getDelay() {
        return delay;
    }
}
