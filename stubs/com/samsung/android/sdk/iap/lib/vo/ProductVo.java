// Stand-in for Samsung IAP's ProductVo (com.samsung.android.sdk.iap.lib, not served by Maven Central).
// Made from the item id asked for; the stand-in store has no prices.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductVo {
    private final String itemId;

    public ProductVo(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return "item";
    }

    public String getItemName() {
        return itemId;
    }

    public String getItemDesc() {
        return "";
    }

    public double getItemPrice() {
        return 0;
    }

    public String getItemPriceString() {
        return "";
    }

    public String getCurrencyCode() {
        return "";
    }

    public String getJsonString() {
        try {
            return new JSONObject().put("itemId", itemId).put("type", getType()).put("itemName", itemId).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
