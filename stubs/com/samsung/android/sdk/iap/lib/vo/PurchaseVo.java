// Stand-in for Samsung IAP's PurchaseVo (com.samsung.android.sdk.iap.lib, not served by Maven Central).
// Read from the purchase JSON (type, isConsumable, itemId, purchaseDate, passThroughParam, purchaseId, paymentId).
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVo {
    private final String jsonString;
    private final JSONObject json;

    public PurchaseVo(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.json = new JSONObject(jsonString);
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getType() {
        return json.optString("type");
    }

    public boolean getIsConsumable() {
        return json.optBoolean("isConsumable");
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getPurchaseDate() {
        return json.optString("purchaseDate");
    }

    public String getPassThroughParam() {
        return json.optString("passThroughParam");
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getPaymentId() {
        return json.optString("paymentId");
    }
}
