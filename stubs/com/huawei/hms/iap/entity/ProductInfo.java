// Stand-in for Huawei HMS IAP's ProductInfo (com.huawei.hms.iap, served only by Huawei's own repository).
// Made from the product id and price type asked for; the stand-in store has no prices.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final int priceType;

    public ProductInfo(String productId, int priceType) {
        this.productId = productId;
        this.priceType = priceType;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getProductName() {
        return productId;
    }

    public String getPrice() {
        return "";
    }

    public long getMicrosPrice() {
        return 0;
    }

    public String getCurrency() {
        return "";
    }

    public String getOriginalLocalPrice() {
        return "";
    }

    public long getOriginalMicroPrice() {
        return 0;
    }
}
