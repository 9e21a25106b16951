package com.garbelix.wrapper.sdk.general_payment.bean;

/**
 * Purchase outcomes: success and cancel are positive, every failure or limitation is negative. The
 * values are not contiguous, so compare against the named constants, not ranges.
 */
public interface GPCPayResultCode {

    /**
     * purchase failed
     */
    int GPCPaymentPurchaseFailed = -1;

    /**
     * purchase success
     */
    int GPCPaymentPurchaseSuccess = 1;
    /**
     * purchase cancel
     */
    int GPCPaymentPurchaseCancel = 2;

    /**
     * purchase Limitation
     */
    @Deprecated
    int GPCPaymentErrorPurchaseLimitation = -2;

    /**
     * purchase Limitation for device
     */
    int GPCPaymentErrorPurchaseLimitationForDevice = -8;

    /**
     * purchase Limitation for single quota
     */
    int GPCPaymentErrorPurchaseLimitationForRunOutOfSingleQuota = -9;

    /**
     * purchase Limitation for month quota
     */
    int GPCPaymentErrorPurchaseLimitationForRunOutOfMonthQuota = -10;

    /**
     * purchase Limitation for user id
     */
    int GPCPaymentErrorPurchaseLimitationForUser = -6;

    /**
     * purchase Limitation failed
     */
    int GPCPaymentErrorRestrictionCheckingFailed = -5;
}
