// Stand-in for Xiaomi's billing client AcknowledgePurchaseResponseListener (com.xiaomi.billingclient.api, not served by Maven Central).
package com.xiaomi.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
