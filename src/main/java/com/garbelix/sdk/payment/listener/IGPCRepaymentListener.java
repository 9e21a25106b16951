package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;

public interface IGPCRepaymentListener {

    void onTransactionPurchasePurchasing(GPCException e, GPCRepaymentItem repaymentItem);

    void onTransactionPurchasePurchased(GPCException e, GPCRepaymentItem repaymentItem);

    void onTransactionPurchaseFailed(GPCException e, GPCRepaymentItem repaymentItem);

    void onTransactionPurchaseFinished(GPCException e, GPCRepaymentItem repaymentItem);

    void onGatewayFailed(GPCException e, GPCRepaymentItem repaymentItem);

    void onRepaymentFailed(GPCException e, GPCRepaymentItem repaymentItem);
}
