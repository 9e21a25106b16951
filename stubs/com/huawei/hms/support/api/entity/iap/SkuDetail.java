// Stand-in for Huawei HMS IAP's SkuDetail (the old IAP json API, served only by Huawei's own repository).
// Made from the product id and price type asked for; the stand-in store has no prices.
package com.huawei.hms.support.api.entity.iap;

public class SkuDetail {
    public String productId;
    public int priceType;
    public String price = "";
    public long microsPrice;
    public String currency = "";
    public String productDesc = "";

    public SkuDetail(String productId, int priceType) {
        this.productId = productId;
        this.priceType = priceType;
    }
}
