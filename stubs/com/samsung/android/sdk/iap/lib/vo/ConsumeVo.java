// Stand-in for Samsung IAP's ConsumeVo (com.samsung.android.sdk.iap.lib, not served by Maven Central).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;

    public ConsumeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}
