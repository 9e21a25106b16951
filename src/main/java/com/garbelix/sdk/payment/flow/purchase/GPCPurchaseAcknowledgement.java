/*
 * Wraps a payment-channel client so callers can acknowledge a purchase and get back a plain
 * success flag. The constructor builds a PaymentClient for the given activity and payment type,
 * and initializes it only when the channel is the Google one. acknowledge forwards to that client,
 * and destroy releases it, so destroy belongs after the last acknowledge.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.PaymentClient;
import com.garbelix.sdk.payment.flow.client.google.GooglePaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.wrapper.util.LogUtils;

public class GPCPurchaseAcknowledgement implements PaymentClientInitializeListener {
    private static final String TAG = "PurchaseConsumer";

    private PaymentClient paymentClient;

    public GPCPurchaseAcknowledgement(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        super();
        paymentClient = new PaymentClient(activity, paymentType);
        // Other channel types skip init and are used directly by acknowledge.
        if (paymentClient.getPaymentChannel() instanceof GooglePaymentClient) {
            paymentClient.init(this);
        }
    }

    public void acknowledge(GPCPaymentClientPurchase purchase, String productId, final GPCAcknowledgePurchaseListener listener) {
        paymentClient.acknowledgePurchase(purchase, productId, new PaymentClientAcknowledgePurchaseListener() {
            @Override
            public void onAcknowledgeFinished(GPCException error) {
                // An error whose isNone() is true means the acknowledgement went through. Any
                // other error becomes false, and its details are not passed on to the listener.
                boolean isSuccess = error.isNone();
                if (isSuccess) {
                    listener.onAcknowledgeFinished(true);
                } else {
                    listener.onAcknowledgeFinished(false);
                }
            }
        });
    }

    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "PurchaseAcknowledgement destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    @Override
    public void onInitialized(GPCException error) {

    }

    /**
     * Callback for acknowledge. It receives only a boolean, so the failure cause never reaches the
     * caller.
     */
    public interface GPCAcknowledgePurchaseListener {
        void onAcknowledgeFinished(boolean isSuccess);
    }
}
