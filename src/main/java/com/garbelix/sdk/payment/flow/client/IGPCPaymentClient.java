/*
 * Contract for a store payment client: init sets the client up and reports through its initialize
 * listener, then callers query product details and owned purchases, run a purchase flow, and
 * consume or acknowledge purchases, each call reporting its outcome through the listener it is
 * given. The host activity forwards its results through onActivityResult, which returns whether
 * the client handled them, and destroy releases the client's resources.
 */
package com.garbelix.sdk.payment.flow.client;

import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;

import java.util.List;

public interface IGPCPaymentClient {
    void init(PaymentClientInitializeListener initializeListener);

    void querySkuDetails(List<String> inapp, List<String> subs, PaymentClientQuerySkuDetailsResponseListener listener);

    void queryPurchases(PaymentClientQueryPurchasesListener listener);

    void consume(GPCPaymentClientPurchase purchase, String cpOrderId, PaymentClientConsumePurchaseListener listener);

    void acknowledgePurchase(GPCPaymentClientPurchase purchase, String cpOrderId, PaymentClientAcknowledgePurchaseListener listener);

    /**
     * purchaseFlowType takes a PurchaseFlowType value; cpOrderId and accountId are handed on with
     * the launched purchase.
     */
    void purchaseFlow(String sku, String purchaseFlowType, String accountId, String cpOrderId, PaymentClientPurchasedListener listener);

    void destroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
