/*
 * Queries the payment channel for its current purchases and hands the list to a
 * GPCQueryTransactionListener. The constructor creates a PaymentClient for the activity and
 * payment type, and calls init only for the Google channel. queryTransactions forwards to the
 * client's queryPurchases, and destroy releases the client. GPCQueryPurchasesScheduler calls
 * queryTransactions repeatedly from its timer.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.PaymentClient;
import com.garbelix.sdk.payment.flow.client.google.GooglePaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.util.LogUtils;

import java.util.List;

public class GPCTransactionQuerier implements PaymentClientInitializeListener {
    private static final String TAG = "InventoryQuerier";

    private PaymentClient paymentClient;

    public GPCTransactionQuerier(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        super();
        paymentClient = new PaymentClient(activity, paymentType);
        // Other channels are queried without an init call.
        if (paymentClient.getPaymentChannel() instanceof GooglePaymentClient) {
            // google 需要初始化
            paymentClient.init(this);
        }
    }

    /**
     * Implemented by GPCQueryPurchasesScheduler, whose onQueriedFinish relays the result to its
     * own listener while polling is running.
     */
    public interface GPCQueryTransactionListener {
        void onQueriedFinish(GPCException error, List<GPCPaymentClientPurchase> purchases);
    }

    /**
     * 查询渠道订单，结果总以无错误回调
     *
     * @param listener
     *            渠道订单查询回调接口
     */
    public void queryTransactions(final GPCQueryTransactionListener listener) {
        paymentClient.queryPurchases(new PaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(GPCException error,
                                                 List<GPCPaymentClientPurchase> purchases) {
                LogUtils.d(TAG, "paymentClient.queryPurchases ===================");
                // The client's error is replaced by a none error, so the listener sees only the
                // purchases list, passed on exactly as the client delivered it.
                listener.onQueriedFinish(GPCException.noneException(), purchases);
            }

        });
    }

    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGTransactionQuerier destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    public class PurchaseRecord {
        public String productId;
        public Purchase purchase;
    }

    @Override
    public void onInitialized(GPCException error) {

    }
}
