package com.garbelix.sdk.payment.service.bean;

public class SubscriptionNotifyResult {
    public GPCNotifySubscriptionResultState state;
    public String message;

    /**
     * Returns false both for FAIL and when state was never set (null).
     */
    public boolean isSuccess() {
        return state == GPCNotifySubscriptionResultState.SUCCESS;
    }
}
