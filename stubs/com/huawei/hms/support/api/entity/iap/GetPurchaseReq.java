// Stand-in for Huawei HMS IAP's GetPurchaseReq (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.entity.iap;

public class GetPurchaseReq {
    public int priceType;
}
