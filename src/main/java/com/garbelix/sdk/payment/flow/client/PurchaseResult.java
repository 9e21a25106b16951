/*
 * Purchase outcome codes: one is success; negatives are failures, including a repeated purchase, a
 * cancellation and a busy client.
 */
package com.garbelix.sdk.payment.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseResult {
    int OK = 1;
    int FAIL = -1;
    int REPEAT_PURCHASE = -2;
    int PURCHASE_CANCELED = -3;
    int ANOTHER_OPERATION_RUNNING_NEED_AWAITING = -4;
}
