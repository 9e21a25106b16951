/*
 * String constants for the purchaseFlowType argument: "inapp" for one-time items and "subs" for
 * subscriptions.
 */
package com.garbelix.wrapper.sdk.payment.flow.client;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({PurchaseFlowType.INAPP, PurchaseFlowType.SUBS})
public @interface PurchaseFlowType {
    String INAPP = "inapp";
    String SUBS = "subs";
}
