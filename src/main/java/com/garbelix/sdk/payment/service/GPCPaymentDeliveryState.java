/*
 * Four delivery states a payment can report, declared in this order.
 */
package com.garbelix.sdk.payment.service;

public enum GPCPaymentDeliveryState {
    REQUEST_ACK, PROCESSING, DELIVERED, PENDING_DELIVER
}
