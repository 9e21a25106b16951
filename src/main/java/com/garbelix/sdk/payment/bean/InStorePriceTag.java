/*
 * Builds display text for a store-priced item from its SKU price strings. When no store details
 * exist, it falls back to a preferred price tag or to a localized default text, and
 * PaymentLocalize decides which one.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.utils.PaymentLocalize;
import com.garbelix.wrapper.util.LogUtils;

public class InStorePriceTag implements GPCGameItemPriceTag {

    protected int itemId;
    protected InStorePrice inStorePrice;
    protected PaymentLocalize paymentLocalize;
    protected GPCGameItemPriceTag preferPriceTag;
    private static final String TAG = "InStorePriceTag";

    public InStorePriceTag(int itemId, InStorePrice inStorePrice, GPCGameItemPriceTag priceTag, PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.inStorePrice = inStorePrice;
        this.paymentLocalize = paymentLocalize;
        preferPriceTag = priceTag;
    }

    @Override
    public boolean isDiscounted() {
        // Any difference between the current and original amounts counts as a discount. SKUs whose
        // constructor copies price into original price, or leaves both at 0, never count as
        // discounted.
        return inStorePrice != null && inStorePrice.getSkuDetails() != null && inStorePrice.getAmount() != inStorePrice.getOriginalAmount();
    }

    @Override
    public String getOriginalPriceText() {

        if (inStorePrice == null || inStorePrice.getSkuDetails() == null) {
            LogUtils.i(TAG, itemId + " getOriginalPriceText.Get In Store Price failed.");
            // On failover, the preferred tag's text is used when configured, and the default text
            // otherwise; preferPriceTag is read only on this path.
            if (paymentLocalize.getPreferStandardPriceWhenFailover()) {
                return preferPriceTag.getOriginalPriceText();
            }
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        return inStorePrice.getSkuDetails().getOriginalPrice();
    }

    @Override
    public String getText() {
        if (inStorePrice == null || inStorePrice.getSkuDetails() == null) {
            LogUtils.i(TAG, itemId + " getOriginalPriceText.Get In Store Price failed.");
            if (paymentLocalize.getPreferStandardPriceWhenFailover()) {
                return preferPriceTag.getText();
            }
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        // Returns the store's price string as given, with no local formatting.
        return inStorePrice.getSkuDetails().getPrice();
    }
}
