package com.garbelix.sdk.payment.flow.processing;

/**
 * 交易处理方。
 */
public enum GPCPaymentTransactionHandleType {

    /**
     * 来自支付处理方。
     */
    Processor,

    /**
     * 来自调度处理方。
     */
    Scheduler,

    /**
     * 未指定。
     */
    Unspecified
}
