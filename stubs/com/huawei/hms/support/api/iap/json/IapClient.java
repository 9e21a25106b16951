// Stand-in for Huawei HMS IAP's IapClient (the old IAP json API, served only by Huawei's own repository).
// No store here: billing is supported, details are listed for the ids asked, the pay screen answers "cancelled"
// (60000) and nothing is owned. Only a test's own call to setTestPurchase() hands it a paid purchase, which then
// stays owned (in-app) until consumed.
package com.huawei.hms.support.api.iap.json;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;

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

    private static synchronized Intent payScreen(String productId) {
        Intent answer = new Intent();
        if (productId != null && productId.equals(owned("productId"))) {
            answer.putExtra("returnCode", 0).putExtra("inAppPurchaseData", testPurchaseData).putExtra("inAppDataSignature", testSignature);
        } else {
            answer.putExtra("returnCode", 60000);
        }
        return answer;
    }

    public Task<IsBillingSupportedResult> isBillingSupported() {
        return Task.forResult(new IsBillingSupportedResult());
    }

    public Task<GetBuyIntentResult> getBuyIntent(GetBuyIntentReq req) {
        return Task.forResult(new GetBuyIntentResult(new Status(0, "", payScreen(req.productId))));
    }

    public Task<GetBuyIntentResult> getBuyIntentWithPrice(GetBuyIntentWithPriceReq req) {
        return Task.forResult(new GetBuyIntentResult(new Status(0, "", payScreen(req.productId))));
    }

    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        BuyResultInfo info = new BuyResultInfo(data.getIntExtra("returnCode", -1));
        info.setInAppPurchaseData(data.getStringExtra("inAppPurchaseData"));
        info.setInAppDataSignature(data.getStringExtra("inAppDataSignature"));
        return info;
    }

    public Task<GetPurchasesResult> getPurchases(GetPurchaseReq req) {
        List<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        synchronized (IapClient.class) {
            if (req.priceType == 0 && testPurchaseData != null) {
                items.add(owned("productId"));
                data.add(testPurchaseData);
                signatures.add(testSignature);
            }
        }
        return Task.forResult(new GetPurchasesResult(items, data, signatures));
    }

    public Task<ConsumePurchaseResult> consumePurchase(ConsumePurchaseReq req) {
        synchronized (IapClient.class) {
            if (req.purchaseToken != null && req.purchaseToken.equals(owned("purchaseToken"))) {
                testPurchaseData = null;
                testSignature = null;
                return Task.forResult(new ConsumePurchaseResult());
            }
        }
        return Task.forException(new IapApiException(new Status(-1, "purchase not owned", null)));
    }

    public Task<SkuDetailResult> getSkuDetail(SkuDetailReq req) {
        List<SkuDetail> details = new ArrayList<>();
        for (String id : req.skuIds) {
            details.add(new SkuDetail(id, req.priceType));
        }
        return Task.forResult(new SkuDetailResult(details));
    }
}
