package com.garbelix.sdk.payment;

/**
 * 类说明：补款兼容代理
 */
public interface GPCRepaymentCompatProxy {

    /**
     * 获取IGGID
     * @return IGGID
     */
    String getIGGID();
}
