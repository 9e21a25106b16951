// Stand-in for Huawei HMS IAP's BuyResultInfo (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.iap;

public class BuyResultInfo {
    private int returnCode;
    private String inAppPurchaseData;
    private String inAppDataSignature;

    public BuyResultInfo() {
    }

    public BuyResultInfo(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }

    public void setInAppDataSignature(String inAppDataSignature) {
        this.inAppDataSignature = inAppDataSignature;
    }
}
