/*
 * Kinds of purchase limitation, each paired with a fixed int code from 0 to 4 that getValue
 * returns. The codes follow declaration order, so ordinal() equals getValue for every constant.
 */
package com.garbelix.sdk.payment.bean;

/**
 * 限制购买规则（针对累计成功支付值达到限额而产生的）
 */

public enum GPCPaymentPurchaseLimitation {
    /**无限制*/
    GPCPaymentPurchaseLimitationNone(0),
    /**一般用户限额*/
    GPCPaymentPurchaseLimitationUser(1),
    /**一般设备限额*/
    GPCPaymentPurchaseLimitationDevice(2),
    /**一般用户限额与设备限额均超出*/
    GPCPaymentPurchaseLimitationBoth(3),
    /**渠道限额（如 平台/支付渠道限额）*/
    GPCPaymentPurchaseLimitationRunOutOfQuota(4)
    ;
    int value;
    GPCPaymentPurchaseLimitation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
