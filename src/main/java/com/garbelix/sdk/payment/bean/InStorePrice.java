/*
 * Game item price backed by store SKU details, converting their micro-unit amounts to plain
 * amounts.
 */
package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

public class InStorePrice implements GPCGameItemPrice {

    protected int itemId;
    protected GPCPaymentClientSkuDetails skuDetails;

    public InStorePrice(int itemId, GPCPaymentClientSkuDetails googleSkuDetails) {
        this.itemId = itemId;
        this.skuDetails = googleSkuDetails;
    }

    @Override
    public String getCurrency() {
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public double getAmount() {
        // Micros are divided by one million as a double; for example, 990000 becomes 0.99.
        return skuDetails.getPriceAmountMicros() / 1000000.0;
    }

    @Override
    public double getOriginalAmount() {
        return skuDetails.getOriginalPriceAmountMicros() / 1000000.0;
    }

    public GPCPaymentClientSkuDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * Available only when details exist and carry a non-empty price string; the amount getters do
     * not check for null details.
     */
    public boolean isAvailable() {
        return skuDetails != null && !TextUtils.isEmpty(skuDetails.getPrice());
    }
}
