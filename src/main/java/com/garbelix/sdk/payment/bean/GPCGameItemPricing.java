/*
 * Holds one item's standard and in-store prices, each paired with a display tag. create fills the
 * standard price and tag from the item JSON. It also builds an in-store tag that has no in-store
 * price. createInStorePrice later replaces both in-store fields using store SKU details. Both tag
 * types receive the PaymentConfiguration instance, and the in-store tag also receives the standard
 * tag.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.utils.PaymentConfiguration;

import java.io.Serializable;

import org.json.JSONObject;

public class GPCGameItemPricing implements Serializable {

    protected int itemId;
    protected StandardPrice standardPrice;
    protected InStorePrice inStorePrice;
    protected StandardPriceTag standardPriceTag;
    protected InStorePriceTag inStorePriceTag;

    public static GPCGameItemPricing create(int itemId, JSONObject itemJSON) {
        GPCGameItemPricing pricing = new GPCGameItemPricing();

        pricing.itemId = itemId;

        StandardPrice standardPrice = StandardPrice.create(itemId, itemJSON);
        pricing.standardPrice = standardPrice;
        StandardPriceTag standardPriceTag = new StandardPriceTag(itemId, standardPrice, PaymentConfiguration.getInstance());
        pricing.standardPriceTag = standardPriceTag;

        InStorePrice inStorePrice = null;
        // inStorePrice is still null here. Until createInStorePrice runs, getInStorePrice returns
        // null and isInStorePriceAvailable is false.
        InStorePriceTag inStorePriceTag = new InStorePriceTag(itemId, inStorePrice, standardPriceTag, PaymentConfiguration.getInstance());
        pricing.inStorePriceTag = inStorePriceTag;

        return pricing;
    }

    public void createInStorePrice(GPCPaymentClientSkuDetails skuDetails) {
        InStorePrice inStorePrice = new InStorePrice(itemId, skuDetails);
        this.inStorePrice = inStorePrice;
        InStorePriceTag inStorePriceTag = new InStorePriceTag(itemId, inStorePrice, standardPriceTag, PaymentConfiguration.getInstance());
        this.inStorePriceTag = inStorePriceTag;
    }

    /**
     * Writes the currency into the stored standard price object itself. The last currency passed
     * to this method or to getStandardPriceTag stays in effect for every later caller.
     */
    public GPCGameItemPrice getStandardPrice(String currency) {
        if (standardPrice != null) {
            standardPrice.setCurrency(currency);
        }
        return standardPrice;
    }

    public GPCGameItemPrice getInStorePrice() {
        return inStorePrice;
    }

    public GPCGameItemPriceTag getStandardPriceTag(String currency) {
        if (standardPrice != null) {
            standardPrice.setCurrency(currency);
        }
        return standardPriceTag;
    }

    public GPCGameItemPriceTag getInStorePriceTag() {
        return inStorePriceTag;
    }

    /**
     * True only after createInStorePrice has run and the resulting price reports itself available.
     */
    public boolean isInStorePriceAvailable() {
        return inStorePrice != null && inStorePrice.isAvailable();
    }

    /**
     * The country code is passed unchanged to StandardPrice. A null standardPrice makes this
     * false.
     */
    public boolean isStandardPriceAvailable(String countryISO2Code) {
        return standardPrice != null && standardPrice.isAvailable(countryISO2Code);
    }

}
