// Stand-in for Xiaomi's billing client BillingClientStateListener (com.xiaomi.billingclient.api, not served by Maven Central).
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
