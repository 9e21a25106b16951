// Stand-in for Huawei HMS IAP's OwnedPurchasesResult (com.huawei.hms.iap, served only by Huawei's own repository).
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private int returnCode;
    private String errMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
    private final List<String> itemList;
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(List<String> itemList, List<String> inAppPurchaseDataList, List<String> inAppSignature) {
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

    public String getContinuationToken() {
        return null;
    }
}
