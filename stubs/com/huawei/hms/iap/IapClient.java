// Stand-in for Huawei HMS IAP's IapClient (com.huawei.hms.iap, served only by Huawei's own repository).
// No store here: the environment is ready, products are listed for the ids asked, the pay screen answers
// "cancelled" (60000) and nothing is owned. Only a test's own call to setTestPurchase() hands it a paid
// purchase, which then stays owned (in-app) until consumed.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    private static String testPurchaseData;
    private static String testSignature;

    /** Test hook: the pay screen answers with this paid purchase, which stays owned until consumed. */
    public static synchronized void setTestPurchase(String inAppPurchaseData, String inAppDataSignature) {
        testPurchaseData = inAppPurchaseData;
        testSignature = inAppDataSignature;
    }

    private static synchronized String owned(String key) {
        try {
            return testPurchaseData == null ? null : new JSONObject(testPurchaseData).optString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent payScreen = new Intent();
        synchronized (IapClient.class) {
            if (req.getProductId() != null && req.getProductId().equals(owned("productId"))) {
                payScreen.putExtra("returnCode", 0).putExtra("inAppPurchaseData", testPurchaseData).putExtra("inAppDataSignature", testSignature);
            } else {
                payScreen.putExtra("returnCode", 60000).putExtra("errMsg", "user cancel");
            }
        }
        return Task.forResult(new PurchaseIntentResult(new Status(0, "", payScreen)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("errMsg"),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        synchronized (IapClient.class) {
            if (req.getPriceType() == 0 && testPurchaseData != null) {
                items.add(owned("productId"));
                data.add(testPurchaseData);
                signatures.add(testSignature);
            }
        }
        return Task.forResult(new OwnedPurchasesResult(items, data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (IapClient.class) {
            if (req.getPurchaseToken() != null && req.getPurchaseToken().equals(owned("purchaseToken"))) {
                testPurchaseData = null;
                testSignature = null;
                return Task.forResult(new ConsumeOwnedPurchaseResult());
            }
        }
        return Task.forException(new IapApiException(new Status(-1, "purchase not owned", null)));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String id : req.getProductIds()) {
            products.add(new ProductInfo(id, req.getPriceType()));
        }
        return Task.forResult(new ProductInfoResult(products));
    }
}
