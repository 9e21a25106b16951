/*
 * Callback that receives the outcome of notifying a subscription: a possible error, the notify
 * result and a snapshot of availability.
 */
package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.service.bean.SubscriptionAvailability;
import com.garbelix.sdk.payment.service.bean.SubscriptionNotifyResult;

public interface GPCSubscriptionNotifiedListener {

    void onResult(GPCException error, SubscriptionNotifyResult result, SubscriptionAvailability availabilitySnapshot);

}
