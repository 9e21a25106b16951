/*
 * Outcome of a subscription notification, tested by SubscriptionNotifyResult.isSuccess.
 */
package com.garbelix.sdk.payment.service.bean;

public enum GPCNotifySubscriptionResultState {
    SUCCESS, FAIL
}
