package com.garbelix.sdk.payment.flow.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;

/**
 * Receives the state changes of a purchase.
 */
public interface IGPCPurchaseStateListener {

    /**
     * Called when the preparation finished.
     *
     * @param error This will be an error object if an error occurred
     *              during the preparation process.
     */
    void onGPCPurchasePreparingFinished(GPCException error);

    /**
     * Called when the purchase starting process finished.
     *
     * @param error This will be an error object if an error occurred
     *              during the starting process.
     */
    void onGPCPurchaseStartingFinished(GPCException error);

    /**
     * Called when a subscription should be made as recurring payments instead.
     *
     * @param targetItem The target item in purchase processing.
     */
    void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem targetItem);

    /**
     * Called when the purchase failed.
     *
     * @param error         This will be an error object if an error occurred
     *                      during the payment process.
     * @param failureType   The error type of payment process.
     * @param purchase The client purchase.
     */
    void onGPCPurchaseFailed(GPCException error, GPCPayment.GPCPurchaseFailureType failureType, GPCPaymentClientPurchase purchase);

    /**
     * Called when the platform reports the purchase as successful.
     *
     * @param purchase The client purchase.
     */
    void onGPCPurchaseSuccessFromPlatfrom(GPCPaymentClientPurchase purchase);

    /**
     * Called when the purchase processing finished.
     *
     * @param error          This will be an error object if an error occurred
     *                       during the payment process.
     * @param purchase  The client purchase.
     * @param paymentResult  The gateway result.
     */
    void onGPCPurchaseFinished(GPCException error, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult paymentResult);

    /**
     * Called when a purchase fails because a purchase of the same item is still pending.
     *
     * @param error The error.
     * @param productSkuData The SKU data of the item.
     */
    void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException error, String productSkuData);
}
