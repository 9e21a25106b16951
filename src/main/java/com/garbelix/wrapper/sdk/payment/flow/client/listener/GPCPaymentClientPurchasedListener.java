/*
 * Callback that delivers a purchase flow's outcome as an exception value plus the resulting
 * purchases; the Samsung client passes a null list on every error path.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;

import java.util.List;

public interface GPCPaymentClientPurchasedListener {
    /**
     * If everything is fine , GPCWrapperException will return {@link GPCWrapperException#noneException()}.
     */
    void onPurchased(GPCWrapperException gpcWrapperException, List<GPCPaymentClientPurchase> purchase);
}
