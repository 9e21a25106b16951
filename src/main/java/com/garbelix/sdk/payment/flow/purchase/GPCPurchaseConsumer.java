/*
 * Consumes a purchase through a payment-channel client and reports the outcome as the purchase
 * plus a success flag. The constructor creates the PaymentClient for the activity and payment
 * type, and calls init only for the Google channel. consume forwards to the client and wraps its
 * callback, and destroy releases the client once no more consumes are expected. The class holds no
 * purchase data of its own.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.PaymentClient;
import com.garbelix.sdk.payment.flow.client.google.GooglePaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.wrapper.util.LogUtils;

/**
 * 消耗购买流程封装
 * 角色：纯操作/控制，不负责数据存储
 */
public class GPCPurchaseConsumer implements PaymentClientInitializeListener {
    private static final String TAG = "PurchaseConsumer";

    private PaymentClient paymentClient;


    public GPCPurchaseConsumer(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        super();
        paymentClient = new PaymentClient(activity, paymentType);
        // Channels other than Google are used without an init call.
        if (paymentClient.getPaymentChannel() instanceof GooglePaymentClient) {
            // google 需要初始化
            paymentClient.init(this);
        }
    }

    /**
     * 消耗购买
     *
     * @param purchase
     *            购买记录
     * @param productId
     *            产品ID
     * @param listener
     *            消耗结果通知接口
     */
    public void consume(GPCPaymentClientPurchase purchase, String productId,
                        final GPCConsumePurchaseListener listener) {
        // The anonymous listener adapts the client's error-based callback to the caller's boolean
        // one.
        paymentClient.consume(purchase, productId, new PaymentClientConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(GPCException error, GPCPaymentClientPurchase purchase) {
                // The listener gets the purchase the client returns in this callback, not the
                // argument passed to consume. A non-none error yields false, and the error itself
                // is dropped.
                boolean isSuccess = error.isNone();
                if (isSuccess) {
                    // 消耗成功
                    listener.onConsumeFinished(purchase, true);
                } else {
                    // 消耗失败
                    listener.onConsumeFinished(purchase, false);
                }
            }
        });
    }

    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGPurchaseConsumer destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    /**
     * Receives the purchase from the client callback together with the success flag worked out
     * from its error.
     */
    public interface GPCConsumePurchaseListener {
        void onConsumeFinished(GPCPaymentClientPurchase itemPurchase, boolean success);
    }

    @Override
    public void onInitialized(GPCException error) {

    }
}
