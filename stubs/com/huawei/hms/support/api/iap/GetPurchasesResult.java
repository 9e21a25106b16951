// Stand-in for Huawei HMS IAP's GetPurchasesResult (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.iap;

import java.util.List;

public class GetPurchasesResult {
    private final List<String> itemList;
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public GetPurchasesResult(List<String> itemList, List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        this.itemList = itemList;
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
