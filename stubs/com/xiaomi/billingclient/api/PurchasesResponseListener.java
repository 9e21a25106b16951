// Stand-in for Xiaomi's billing client PurchasesResponseListener (com.xiaomi.billingclient.api, not served by Maven Central).
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
