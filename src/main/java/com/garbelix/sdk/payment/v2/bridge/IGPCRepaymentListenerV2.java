package com.garbelix.sdk.payment.v2.bridge;

public interface IGPCRepaymentListenerV2 {

    void onTransactionPurchasePurchasing(GPCExceptionV2 e, GPCRepaymentItemV2 repaymentItem);

    void onTransactionPurchasePurchased(GPCExceptionV2 e, GPCRepaymentItemV2 repaymentItem);

    void onTransactionPurchaseFailed(GPCExceptionV2 e, GPCRepaymentItemV2 repaymentItem);

    void onTransactionPurchaseFinished(GPCExceptionV2 e, GPCRepaymentItemV2 repaymentItem);

    void onGatewayFailed(GPCExceptionV2 e, GPCRepaymentItemV2 repaymentItem);

    void onRepaymentFailed(GPCExceptionV2 e, GPCRepaymentItemV2 repaymentItem);
}
