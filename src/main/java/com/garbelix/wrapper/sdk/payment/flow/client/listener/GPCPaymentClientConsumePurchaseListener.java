package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;

/**
 * Reports a consume result. The Samsung client hands the purchase back on failure too, so callers
 * know which item failed.
 */
public interface GPCPaymentClientConsumePurchaseListener {
    /**
     * GPCWrapperException will not be {@code null}.
     * If everything is fine , GPCWrapperException will return {@link GPCWrapperException#noneException()}.
     */
    void onConsumeFinished(GPCWrapperException gpcWrapperException, GPCPaymentClientPurchase purchase);
}
