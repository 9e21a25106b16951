// Stand-in for Huawei HMS IAP's ConsumeOwnedPurchaseResult (com.huawei.hms.iap, served only by Huawei's own repository).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private int returnCode;
    private String errMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
