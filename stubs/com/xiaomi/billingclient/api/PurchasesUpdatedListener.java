// Stand-in for Xiaomi's billing client PurchasesUpdatedListener (com.xiaomi.billingclient.api, not served by Maven Central).
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
