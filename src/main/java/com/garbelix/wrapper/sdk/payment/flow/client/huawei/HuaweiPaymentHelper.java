/*
 * Maps a purchase flow type string to the ordinal of a private price-type enum: "inapp" gives 0,
 * "subs" gives 2, and any other value, null included, gives 1.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.huawei;

import android.text.TextUtils;

public class HuaweiPaymentHelper {

    public static int purchaseFlowTypeToHuaweiPriceType(String purchaseFlowType) {
        if (TextUtils.equals(purchaseFlowType, "inapp")) {
            return HuaweiPriceType.INAPP_CONSUMABLE.ordinal();
        } else if (TextUtils.equals(purchaseFlowType, "subs")) {
            return HuaweiPriceType.SUBS.ordinal();
        } else {
            return HuaweiPriceType.INAPP_UNCONSUMABLE.ordinal();
        }
    }

    /**
     * Callers get ordinals, so reordering these constants changes every returned value.
     */
    private enum HuaweiPriceType {
        INAPP_CONSUMABLE,
        INAPP_UNCONSUMABLE,
        SUBS;
    }
}
