// Stand-in for Huawei HMS IAP's GetBuyIntentResult (the old IAP json API, served only by Huawei's own repository).
// The stand-in store sends no payment data ahead of its pay screen.
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Status;

public class GetBuyIntentResult {
    private final Status status;

    public GetBuyIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentData() {
        return null;
    }

    public String getPaymentSignature() {
        return null;
    }
}
