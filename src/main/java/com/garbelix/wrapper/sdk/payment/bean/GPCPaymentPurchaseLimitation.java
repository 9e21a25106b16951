package com.garbelix.wrapper.sdk.payment.bean;

/**
 * Describes the possible limitations that may be present in the
 * purchase. */
public enum GPCPaymentPurchaseLimitation {
    /** There's no limitation in the purchase  */
    GPCPaymentPurchaseLimitationNone(0),
    /** Purchase of this item is limited based on the current user  */
    GPCPaymentPurchaseLimitationUser(1),
    /** Purchase of this item is limited based on the current device  */
    GPCPaymentPurchaseLimitationDevice(2),
    /** Purchase of this item is limited based on current user and current device  */
    GPCPaymentPurchaseLimitationBoth(3),
    /** Current user runs out the spending quota  */
    GPCPaymentPurchaseLimitationRunOutOfQuota(4);;

    /**
     * Codes 0 to 4 follow the declaration order, but getValue, not ordinal(), is the mapping
     * callers should rely on.
     */
    int value;

    GPCPaymentPurchaseLimitation(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
