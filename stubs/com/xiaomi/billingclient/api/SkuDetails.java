// Stand-in for Xiaomi's billing client SkuDetails (com.xiaomi.billingclient.api, not served by Maven Central).
// Made from the id and type asked for; the stand-in store has no prices.
package com.xiaomi.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return "";
    }

    public String getPrice() {
        return "";
    }

    public String getPriceAmountMicros() {
        return "0";
    }

    public String getPriceCurrencyCode() {
        return "";
    }

    public String getOriginalPrice() {
        return "";
    }

    public String getOriginalPriceAmountMicros() {
        return "0";
    }
}
