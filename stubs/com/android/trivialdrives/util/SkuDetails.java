// Stand-in for SkuDetails from Google's TrivialDrive in-app billing sample (com.android.trivialdrives.util, never published).
// Read from the store's JSON for one product.
package com.android.trivialdrives.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String itemType;
    private final String jsonText;
    private final JSONObject json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.jsonText = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getItemType() {
        return itemType;
    }

    public String getJson() {
        return jsonText;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }
}
