package com.garbelix.sdk.payment.flow.client;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.google.GooglePaymentClient;
import com.garbelix.sdk.payment.flow.client.google.IabPaymentClient;
import com.garbelix.sdk.payment.flow.client.huawei.HuaweiPaymentClient2;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.sdk.payment.flow.client.samsung.SamsungPaymentClient2;
import com.garbelix.wrapper.sdk.GPCSDKConstant;

import java.util.List;

/**
 * The store client for a payment type: Huawei, Samsung, Google Play through the Billing Library when
 * {@link #installationCore} is set, else Google Play / Bazaar through IabHelper.
 */
public class PaymentClient implements IGPCPaymentClient {
    public static boolean installationCore = false;

    private final IGPCPaymentClient client;

    public PaymentClient(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        if (paymentType == GPCSDKConstant.PaymentType.HUAWEI) {
            client = new HuaweiPaymentClient2(activity);
        } else if (paymentType == GPCSDKConstant.PaymentType.SAMSUNG) {
            client = new SamsungPaymentClient2(activity);
        } else if (paymentType == GPCSDKConstant.PaymentType.GOOGLE_PLAY && installationCore) {
            client = new GooglePaymentClient(activity);
        } else {
            client = new IabPaymentClient(activity, paymentType);
        }
    }

    public IGPCPaymentClient getClient() {
        return client;
    }

    public IGPCPaymentClient getPaymentChannel() {
        return client;
    }

    @Override
    public void init(PaymentClientInitializeListener initializeListener) {
        client.init(initializeListener);
    }

    @Override
    public void querySkuDetails(List<String> inapp, List<String> subs, PaymentClientQuerySkuDetailsResponseListener listener) {
        client.querySkuDetails(inapp, subs, listener);
    }

    @Override
    public void queryPurchases(PaymentClientQueryPurchasesListener listener) {
        client.queryPurchases(listener);
    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String cpOrderId, PaymentClientConsumePurchaseListener listener) {
        client.consume(purchase, cpOrderId, listener);
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String cpOrderId, PaymentClientAcknowledgePurchaseListener listener) {
        client.acknowledgePurchase(purchase, cpOrderId, listener);
    }

    @Override
    public void purchaseFlow(String sku, String purchaseFlowType, String accountId, String cpOrderId, PaymentClientPurchasedListener listener) {
        client.purchaseFlow(sku, purchaseFlowType, accountId, cpOrderId, listener);
    }

    @Override
    public void destroy() {
        client.destroy();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return client.onActivityResult(requestCode, resultCode, data);
    }
}
