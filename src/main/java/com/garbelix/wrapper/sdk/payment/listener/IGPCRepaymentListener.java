/*
 * Callback contract for a repayment purchase flow. Each method receives a GPCException and the
 * GPCRepaymentItem it concerns, for the purchasing, purchased, failed and finished stages plus
 * gateway and repayment failures.
 */
package com.garbelix.wrapper.sdk.payment.listener;

import com.garbelix.wrapper.sdk.error.GPCException;
import com.garbelix.wrapper.sdk.payment.bean.GPCRepaymentItem;

public interface IGPCRepaymentListener {

    void onTransactionPurchasePurchasing(GPCException e, GPCRepaymentItem repaymentItem);

    void onTransactionPurchasePurchased(GPCException e, GPCRepaymentItem repaymentItem);

    void onTransactionPurchaseFailed(GPCException e, GPCRepaymentItem repaymentItem);

    void onTransactionPurchaseFinished(GPCException e, GPCRepaymentItem repaymentItem);

    void onGatewayFailed(GPCException e, GPCRepaymentItem repaymentItem);

    void onRepaymentFailed(GPCException e, GPCRepaymentItem repaymentItem);
}
