// Stand-in for Huawei HMS IAP's GetBuyIntentWithPriceReq (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentWithPriceReq {
    public String productId;
    public int priceType;
    public String productName;
    public String amount;
    public String currency;
    public String country;
    public String developerPayload;
    public String sdkChannel;
    public String serviceCatalog;
}
