// Stand-in for Samsung IAP's IapHelper (com.samsung.android.sdk.iap.lib, not served by Maven Central).
// No store here: products are listed for the ids asked, every payment answers "cancelled" (1) and nothing is owned;
// in OPERATION_MODE_TEST_FAILURE every request fails (-1002). Only a test's own call to setTestPurchase() hands
// it a paid purchase, which then stays owned until consumed; one that names no passThroughParam gets the one
// its payment was started with, as the store hands it back.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class IapHelper {
    private static IapHelper instance;
    private static String testPurchaseJson;

    /** Test hook: payments for this purchase's item answer with it, and it stays owned until consumed. */
    public static synchronized void setTestPurchase(String purchaseJson) {
        testPurchaseJson = purchaseJson;
    }

    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    private boolean failing() {
        return mode == HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE;
    }

    private static ErrorVo error(int code, String message) {
        return new ErrorVo(code, message);
    }

    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, OnPaymentListener listener) {
        PurchaseVo purchase = null;
        try {
            synchronized (IapHelper.class) {
                if (testPurchaseJson != null) {
                    purchase = new PurchaseVo(testPurchaseJson);
                }
                if (purchase != null && !failing() && purchase.getItemId().equals(itemId) && !new JSONObject(testPurchaseJson).has("passThroughParam")) {
                    // like the store, the purchase carries back the pass-through param its payment was started with
                    testPurchaseJson = new JSONObject(testPurchaseJson).put("passThroughParam", passThroughParam).toString();
                    purchase = new PurchaseVo(testPurchaseJson);
                }
            }
        } catch (JSONException e) {
            purchase = null;
        }
        if (failing()) {
            listener.onPayment(error(-1002, "test failure mode"), null);
        } else if (purchase == null || !purchase.getItemId().equals(itemId)) {
            listener.onPayment(error(1, "Payment canceled"), null);
        } else {
            listener.onPayment(error(0, ""), purchase);
        }
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> owned = new ArrayList<>();
        try {
            synchronized (IapHelper.class) {
                if (testPurchaseJson != null) {
                    owned.add(new OwnedProductVo(testPurchaseJson));
                }
            }
        } catch (JSONException e) {
            owned.clear();
        }
        listener.onGetOwnedProducts(failing() ? error(-1002, "test failure mode") : error(0, ""), owned);
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        synchronized (IapHelper.class) {
            try {
                String owned = testPurchaseJson == null ? null : new PurchaseVo(testPurchaseJson).getPurchaseId();
                for (String id : purchaseIds.split(",")) {
                    if (!failing() && id.trim().equals(owned)) {
                        consumed.add(new ConsumeVo(owned));
                        testPurchaseJson = null;
                    }
                }
            } catch (JSONException e) {
                consumed.clear();
            }
        }
        listener.onConsumePurchasedItems(consumed.isEmpty() ? error(-1002, "purchase not owned") : error(0, ""), consumed);
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> products = new ArrayList<>();
        for (String id : productIds.split(",")) {
            if (!id.trim().isEmpty()) {
                products.add(new ProductVo(id.trim()));
            }
        }
        listener.onGetProducts(failing() ? error(-1002, "test failure mode") : error(0, ""), products);
    }

    public void dispose() {
        synchronized (IapHelper.class) {
            instance = null;
        }
    }
}
