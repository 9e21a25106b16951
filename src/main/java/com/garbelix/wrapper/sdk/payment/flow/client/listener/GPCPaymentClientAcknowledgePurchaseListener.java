package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

/**
 * Reports an acknowledge result. Success is the none-exception, never null.
 */
public interface GPCPaymentClientAcknowledgePurchaseListener {
    /**
     * GPCWrapperException will not be {@code null}.
     * If everything is fine , GPCWrapperException will return {@link GPCWrapperException#noneException()}.
     */
    void onAcknowledgeFinished(GPCWrapperException gpcWrapperException);
}
