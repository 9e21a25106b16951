/*
 * Product type strings choosing between a one-time in-app purchase and a subscription.
 */
package com.garbelix.sdk.payment.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseFlowType {
    String INAPP = "inapp";
    String SUBS = "subs";
}
