/*
 * Callback that receives a SKU details query result: an exception value and the product details
 * list, which the Samsung client sets to null on every failure.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.listener;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

public interface GPCPaymentClientQuerySkuDetailsResponseListener {
    /**
     * GPCWrapperException will not be {@code null}.
     */
    void onSkuDetailsResponse(GPCWrapperException gpcWrapperException, List<GPCPaymentClientSkuDetails> skuDetails);
}
