/*
 * Normalizes product details from four store SDK classes (billing SkuDetails, trivialdrives
 * SkuDetails, ProductVo and SkuDetail) into one object with a single set of price, currency, title
 * and description getters. Each constructor copies fields once, and there are no setters, so
 * values never change after construction. InStorePrice reads this object to turn micros into
 * amounts, and InStorePriceTag reads its price strings for display.
 */
package com.garbelix.sdk.payment.bean;

import com.android.billingclient.api.SkuDetails;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONException;

public class GPCPaymentClientSkuDetails {

    /**
     * For two constructors the caller passes the item type in; the other two read it from the
     * source object.
     */
    private String itemType;

    // base on google
    private String sku;
    private String type;
    private String price;
    private long priceAmountMicros;
    private String currencyCode;
    private String title;
    private String description;
    /**
     * in huawei , price and markedPrice= price , priceAmountMicros and markedPriceAmountMicros= priceAmountMicros in platform
     */
    private String originalPrice;
    private long originalPriceAmountMicros;

    /**
     * other Orignal Json
     */
    private String originalJson;

    public GPCPaymentClientSkuDetails(String itemType, SkuDetails skuDetails) throws JSONException {
        this.itemType = itemType;
        sku = skuDetails.getSku();
        type = skuDetails.getType();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        currencyCode = skuDetails.getPriceCurrencyCode();
        // Only this constructor takes a separate original price from its source, so only here can
        // the original and current prices differ.
        originalPrice = skuDetails.getOriginalPrice();
        originalPriceAmountMicros = skuDetails.getOriginalPriceAmountMicros();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
        originalJson = skuDetails.getOriginalJson();
    }

    public GPCPaymentClientSkuDetails(com.android.trivialdrives.util.SkuDetails skuDetails) {
        this.itemType = skuDetails.getItemType();
        sku = skuDetails.getSku();
        type = skuDetails.getType();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        currencyCode = skuDetails.getPriceCurrencyCode();
        // Original price mirrors price, so InStorePriceTag.isDiscounted reports false for these
        // items.
        originalPrice = skuDetails.getPrice();
        originalPriceAmountMicros = skuDetails.getPriceAmountMicros();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
        originalJson = skuDetails.getJson();
    }

    public GPCPaymentClientSkuDetails(ProductVo productVo) {
        // itemType and type both come from getType. No micros or original price are set, so both
        // amounts stay 0 and getOriginalPrice returns null.
        itemType = productVo.getType();
        sku = productVo.getItemId();
        type = productVo.getType();
        price = productVo.getItemPriceString();
        currencyCode = productVo.getCurrencyCode();
        title = productVo.getItemName();
        description = productVo.getItemDesc();
        originalJson = productVo.getJsonString();
    }

    public GPCPaymentClientSkuDetails(String itemType, SkuDetail skuDetail) {
        this.itemType = itemType;

        sku = skuDetail.productId;
        // priceType 0 maps to "inapp" and any other value maps to "subs"; for example, 2 gives
        // "subs".
        type = skuDetail.priceType == 0 ? "inapp" : "subs";
        price = skuDetail.price;
        priceAmountMicros = skuDetail.microsPrice;
        currencyCode = skuDetail.currency;

        // The original fields copy the current price, so no discount is ever seen. Title and
        // originalJson are left null, which makes toString print "SkuDetails:null".
        originalPrice = skuDetail.price;
        originalPriceAmountMicros = skuDetail.microsPrice;

        description = skuDetail.productDesc;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + originalJson;
    }
}
