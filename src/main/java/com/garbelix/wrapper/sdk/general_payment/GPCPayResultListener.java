/*
 * Receives a payment outcome as an error, which is a none exception on success, together with the
 * result, which the WeChat paths always pass as null.
 */
package com.garbelix.wrapper.sdk.general_payment;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.general_payment.bean.GPCPayResult;

public interface GPCPayResultListener {

    /**
     * 用于返回支付结果
     *
     * @param error
     * @param result
     */
    void onPayFinish(GPCWrapperException error, GPCPayResult result);
}
