// Stand-in for Huawei HMS IAP's ConsumePurchaseReq (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.entity.iap;

public class ConsumePurchaseReq {
    public String purchaseToken;
}
