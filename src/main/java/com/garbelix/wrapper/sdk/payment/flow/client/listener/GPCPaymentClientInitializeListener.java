/*
 * Callback that reports the result of payment-client initialization as one exception value.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public interface GPCPaymentClientInitializeListener {
    void onInitialized(GPCWrapperException gpcWrapperException);
}
