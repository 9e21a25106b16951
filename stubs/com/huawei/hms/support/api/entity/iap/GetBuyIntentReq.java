// Stand-in for Huawei HMS IAP's GetBuyIntentReq (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.entity.iap;

public class GetBuyIntentReq {
    public String productId;
    public int priceType;
}
