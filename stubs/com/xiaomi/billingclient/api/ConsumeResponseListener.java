// Stand-in for Xiaomi's billing client ConsumeResponseListener (com.xiaomi.billingclient.api, not served by Maven Central).
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
