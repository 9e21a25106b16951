package com.garbelix.wrapper.sdk.payment.flow.client;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * HAS_NOT_INSTANCE_CLIENT, -5, matches the "-5" text that GPCPaymentClientProxy passes to
 * GPCWrapperException when no client exists; keep the two in step.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({PurchaseResult.FAIL, PurchaseResult.OK, PurchaseResult.REPEAT_PURCHASE, PurchaseResult.PURCHASE_CANCELED, PurchaseResult.ANOTHER_OPERATION_RUNNING_NEED_AWAITING, PurchaseResult.HAS_NOT_INSTANCE_CLIENT, PurchaseResult.PRODUCT_OWNED}) // 每个枚举的数据类型
public @interface PurchaseResult {
    int FAIL = -1;
    // Unlike AcknowledgeResult and ConsumeResult, OK here is 1, so 0 is not a valid result; every
    // failure is negative.
    int OK = 1;
    // repeat purchase, could consume
    int REPEAT_PURCHASE = -2;
    // purchase canceled
    int PURCHASE_CANCELED = -3;
    // Samsung only, another operation is running, need awaiting consumption of the sku;
    int ANOTHER_OPERATION_RUNNING_NEED_AWAITING = -4;
    // current GPCPaymentClient has not a IGPCPaymentClient instance
    int HAS_NOT_INSTANCE_CLIENT = -5;
    // current product is owned, cannot buy repeat
    // you need show dialog to user, and account is needing sync. this yourself.
    // example process1: client show dialog, click confirm to syn. and click cancel do nothing.
    // example process2: client show dialog, always auto-syn.
    int PRODUCT_OWNED = -6;
}
