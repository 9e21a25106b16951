/*
 * Declares two asynchronous subscription calls: reporting a subscription order for a payment type,
 * and checking whether a product is available for a user. Each answers through its own listener.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionAvailableListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionNotifiedListener;

public interface SubscriptionService {

    void notifySubscription(GPCSDKConstant.PaymentType paymentType, String productId, String orderNo, String paymentChannelId, String amount, String amountCurrency, String userId, GPCSubscriptionNotifiedListener listener);

    void isSubscriptionAvailable(String productId, String userId, String paymentChannel, GPCSubscriptionAvailableListener listener);

}
