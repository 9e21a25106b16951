// Stand-in for Xiaomi's billing client BillingClient (com.xiaomi.billingclient.api, not served by Maven Central).
// No store here: it connects, lists the products asked for, answers every purchase as cancelled (1) and owns nothing.
// Only a test's own call to setTestPurchases() hands it purchases.
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> testPurchases = new ArrayList<>();

    /** Test hook: the next purchase flows answer OK with these purchases, and they stay owned until consumed. */
    public static synchronized void setTestPurchases(List<Purchase> purchases) {
        testPurchases.clear();
        if (purchases != null) {
            testPurchases.addAll(purchases);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void enableFloatView(Activity activity) {
        // the stand-in store shows no floating view
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(0, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getSkus().contains(sku)) {
                    purchases.add(purchase);
                }
            }
        }
        if (purchases.isEmpty()) {
            listener.onPurchasesUpdated(result(1, "User canceled"), null);
        } else {
            listener.onPurchasesUpdated(result(0, ""), purchases);
        }
        return result(0, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getType()));
        }
        responseListener.onSkuDetailsResponse(result(0, ""), details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        if ("inapp".equals(skuType)) {
            synchronized (BillingClient.class) {
                owned.addAll(testPurchases);
            }
        }
        responseListener.onQueryPurchasesResponse(result(0, ""), owned);
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    owned = testPurchases.remove(purchase);
                    break;
                }
            }
        }
        responseListener.onConsumeResponse(owned ? result(0, "") : result(8, "Item not owned"), purchaseToken);
    }
}
