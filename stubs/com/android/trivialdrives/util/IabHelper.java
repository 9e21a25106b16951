// Stand-in for IabHelper from Google's TrivialDrive in-app billing sample (com.android.trivialdrives.util, never published).
// No store here: setup succeeds, details are listed for the ids asked, every purchase answers "user cancelled" and
// nothing is owned. Only a test's own call to setTestPurchases() hands it purchases; like the sample, a purchase
// is accepted only if its signature verifies against the key given to setSignatureBase64().
package com.android.trivialdrives.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetailsList);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();

    /** Test hook: the next purchase flows answer with these purchases, and they stay owned until consumed. */
    public static synchronized void setTestPurchases(List<Purchase> purchases) {
        testPurchases.clear();
        if (purchases != null) {
            testPurchases.addAll(purchases);
        }
    }

    private Intent serviceIntent;
    private Context context;
    private String signatureBase64;
    private boolean debugLog;

    public void setServiceIntent(Intent serviceIntent) {
        this.serviceIntent = serviceIntent;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (debugLog) {
            Log.d(TAG, "Setup with " + serviceIntent);
        }
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData, Bundle extraParams) {
        answerPurchase(sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData, Bundle extraParams) {
        answerPurchase(sku, listener);
    }

    private void answerPurchase(String sku, OnIabPurchaseFinishedListener listener) {
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            for (Purchase owned : testPurchases) {
                if (owned.getSku().equals(sku)) {
                    purchase = owned;
                }
            }
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (!verify(purchase)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    private boolean verify(Purchase purchase) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchase.getOriginalJson().getBytes());
            return sig.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed", e);
            return false;
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // every purchase flow is answered at once, so no result is ever waited for
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase owned : testPurchases) {
                if (verify(owned)) {
                    inventory.addPurchase(owned);
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void getSkuDetails(List<String> subsSkus, List<String> itemSkus, QuerySkuDetailsFinishedListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : itemSkus) {
                details.add(new SkuDetails("inapp", new JSONObject().put("productId", sku).put("type", "inapp").put("title", sku).toString()));
            }
            for (String sku : subsSkus) {
                details.add(new SkuDetails("subs", new JSONObject().put("productId", sku).put("type", "subs").put("title", sku).toString()));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getSkuDetails", e);
        }
        listener.onQuerySkuDetailsFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), details);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned;
        synchronized (IabHelper.class) {
            owned = testPurchases.remove(findOwned(purchase.getToken()));
        }
        listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
    }

    private static Purchase findOwned(String token) {
        for (Purchase owned : testPurchases) {
            if (owned.getToken().equals(token)) {
                return owned;
            }
        }
        return null;
    }

    public void disposeWhenFinished() {
        context = null;
    }
}
