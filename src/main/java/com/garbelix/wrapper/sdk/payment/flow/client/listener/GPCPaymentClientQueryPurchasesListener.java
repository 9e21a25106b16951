package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;

import java.util.List;

/**
 * The list may be null even on success, when nothing is owned or nothing is consumable. Check it
 * before iterating.
 */
public interface GPCPaymentClientQueryPurchasesListener {
    /**
     * GPCWrapperException will not be {@code null}.
     * If everything is fine , GPCWrapperException will return {@link GPCWrapperException#noneException()}.
     */
    void onQueryPurchasesFinished(GPCWrapperException gpcWrapperException, List<GPCPaymentClientPurchase> purchaseList);
}
