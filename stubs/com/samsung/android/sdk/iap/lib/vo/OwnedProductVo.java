// Stand-in for Samsung IAP's OwnedProductVo (com.samsung.android.sdk.iap.lib, not served by Maven Central).
// An owned product is read from the same purchase JSON as PurchaseVo, with the same getters.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class OwnedProductVo extends PurchaseVo {

    public OwnedProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
