/*
 * Maps the SDK's price-type strings to HUAWEI IAP numeric price types through enum ordinals.
 */
package com.garbelix.sdk.payment.flow.client.huawei;

import android.text.TextUtils;

public class HuaweiPaymentHelper {

    /**
     * "inapp" gives 0, "subs" gives 2, and anything else, including null, gives 1. The values come
     * from the declaration order of the enum, so reordering its constants changes them.
     */
    public static int getPriceTypeCode(String priceType) {
        if (TextUtils.equals(priceType, "inapp")) {
            return HuaweiPriceType.INAPP_CONSUMABLE.ordinal();
        } else if (TextUtils.equals(priceType, "subs")) {
            return HuaweiPriceType.SUBS.ordinal();
        } else {
            return HuaweiPriceType.INAPP_UNCONSUMABLE.ordinal();
        }
    }

    private enum HuaweiPriceType {
        /**
         * Consumable In App Products
         */
        INAPP_CONSUMABLE,

        /**
         * Non-consumable used in In App Products
         */
        INAPP_UNCONSUMABLE,

        /**
         * Subscription products
         */
        SUBS
    }
}
