package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.service.bean.SubscriptionAvailability;

/**
 * Receives the outcome of a subscription availability check: the error, whether a subscription
 * exists, and a capacity snapshot, all in one call.
 */
public interface GPCSubscriptionAvailableListener {
    /**
     * callback
     *
     * @param error                the exception occurred in current process
     * @param subscribed           whether there is a subscription
     * @param availabilitySnapshot info of subscription capacity
     */
    void onResult(GPCException error, boolean subscribed, SubscriptionAvailability availabilitySnapshot);

}
