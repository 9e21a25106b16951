/*
 * Forwards every IGPCPaymentClient call to a single store-specific client held in a static field,
 * so all proxy instances share it. Each constructor turns the payment type into one of four client
 * classes through createClient. Creating a proxy for a different store destroys the previous
 * client, while the same store reuses it, except for Samsung. Each forwarding method first checks
 * for a missing client, for example after destroy. In that case it reports the code "-5", which
 * matches PurchaseResult.HAS_NOT_INSTANCE_CLIENT, straight to the listener and does not call
 * through.
 */
package com.garbelix.wrapper.sdk.payment.flow.client;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.flow.client.google.GoogleBillingPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.samsung.SamsungPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.xiaomi.XiaomiBillingPaymentClient;
import com.garbelix.wrapper.util.LogUtils;

import java.util.List;

public class GPCPaymentClientProxy implements IGPCPaymentClient{

    private static final String TAG = "GPCPaymentClientProxy";
    /**
     * Shared across all proxies, so destroy on any proxy clears the client for every other proxy
     * too.
     */
    private static IGPCPaymentClient paymentClient;

    public GPCPaymentClientProxy(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        LogUtils.i(TAG, "GPCPaymentClientProxy-paymentType1:" + paymentType);
        createClient(activity, paymentType);
    }

    /**
     * Maps the int code to a store: 1 gives BAZAAR, 3 HUAWEI, 4 SAMSUNG and 6 XIAOMI. Any other
     * value, such as 2 or 5, falls back to GOOGLE_PLAY.
     */
    public GPCPaymentClientProxy(Activity activity, int paymentType) {
        LogUtils.i(TAG, "GPCPaymentClientProxy-paymentType2:" + paymentType);
        // 1: Bazaar, 3: Huawei, 4: Samsung, 6: Xiaomi, 其它: Google Play
        GPCSDKConstant.PaymentType _paymentType = GPCSDKConstant.PaymentType.GOOGLE_PLAY;
        if(paymentType == 1) {
            _paymentType = GPCSDKConstant.PaymentType.BAZAAR;
        } else if(paymentType == 3) {
            _paymentType = GPCSDKConstant.PaymentType.HUAWEI;
        } else if(paymentType == 4) {
            _paymentType = GPCSDKConstant.PaymentType.SAMSUNG;
        } else if(paymentType == 6) {
            _paymentType = GPCSDKConstant.PaymentType.XIAOMI;
        }
        createClient(activity, _paymentType);
    }

    /**
     * Any type other than SAMSUNG, HUAWEI or XIAOMI, including BAZAAR, resolves to
     * GoogleBillingPaymentClient. A reused client keeps the Activity it was first built with, and
     * the new activity is ignored.
     */
    private static void createClient(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        // 若可初始化多个，IGPCPaymentClient应该设置为数组：paymentClient[]，并在销毁的时候根据各实例品类进行销毁；
        Class<?> clientType = paymentType == GPCSDKConstant.PaymentType.SAMSUNG ? SamsungPaymentClient.class
                : paymentType == GPCSDKConstant.PaymentType.HUAWEI ? HuaweiPaymentClient.class
                : paymentType == GPCSDKConstant.PaymentType.XIAOMI ? XiaomiBillingPaymentClient.class
                : GoogleBillingPaymentClient.class;
        // Compares exact classes. For example, with an existing Google client and a HUAWEI
        // request, the Google client is destroyed and nulled, and the Huawei branch then builds a
        // fresh client.
        if (paymentClient != null && paymentClient.getClass() != clientType) {
            // 换了商店：先结束旧的连接
            paymentClient.destroy();
            paymentClient = null;
        }
        // Samsung always constructs a new client, even when a SamsungPaymentClient already exists.
        // The old one is replaced without calling destroy.
        if(paymentType == GPCSDKConstant.PaymentType.SAMSUNG){
            paymentClient = new SamsungPaymentClient(activity);
        }else if(paymentType == GPCSDKConstant.PaymentType.HUAWEI) {
            // The null check means a client of the same class is reused rather than rebuilt.
            if(paymentClient == null)
                paymentClient = new HuaweiPaymentClient(activity);
        } else if (paymentType == GPCSDKConstant.PaymentType.XIAOMI){
            if(paymentClient == null)
                paymentClient = new XiaomiBillingPaymentClient(activity);
        }else{
            if(paymentClient == null)
                paymentClient = new GoogleBillingPaymentClient(activity);
        }
    }

    @Override
    public void init(boolean productItemCacheEnable, GPCPaymentClientInitializeListener listener) {
        if(paymentClient == null){
            // The listener is called synchronously on the caller's thread, and it must be non-null
            // or this line throws a NullPointerException.
            listener.onInitialized(GPCWrapperException.exception("-5"));
            return;
        }
        paymentClient.init(productItemCacheEnable, listener);
    }

    @Override
    public void purchaseFlow(String gameServerRole,
                             String channelServerRole,
                             String productId,
                             String purchaseFlowType,
                             String passthroughValue,
                             int groupId,
                             String orderNumber,
                             String orderSign,
                             String fisId,
                             String channelType,
                             GPCPaymentClientPurchasedListener listener) {
        if(paymentClient == null){
            // No purchase exists in this case, so the second argument is null.
            listener.onPurchased(GPCWrapperException.exception("-5"), null);
            return;
        }
        // groupId is passed in the interface's gpcOrderId position.
        paymentClient.purchaseFlow(gameServerRole, channelServerRole, productId, purchaseFlowType, passthroughValue, groupId, orderNumber, orderSign, fisId, channelType, listener);
    }

    @Override
    public void queryPurchases(GPCPaymentClientQueryPurchasesListener listener) {
        if(paymentClient == null){
            listener.onQueryPurchasesFinished(GPCWrapperException.exception("-5"), null);
            return;
        }
        paymentClient.queryPurchases(listener);
    }

    @Override
    public void acknowledgePurchase(@NonNull GPCPaymentClientPurchase purchase, String developerSignature, GPCPaymentClientAcknowledgePurchaseListener listener) {
        if(paymentClient == null){
            listener.onAcknowledgeFinished(GPCWrapperException.exception("-5"));
            return;
        }
        paymentClient.acknowledgePurchase(purchase, developerSignature, listener);
    }

    @Override
    public void consume(@NonNull GPCPaymentClientPurchase purchase, String developerSignature, GPCPaymentClientConsumePurchaseListener listener) {
        if(paymentClient == null) {
            LogUtils.i(TAG, "paymentClient is null");
            // Passes the same purchase back so the caller can tell which consume failed.
            listener.onConsumeFinished(GPCWrapperException.exception("-5"), purchase);
            return;
        }
        LogUtils.i(TAG, "proxy consume");
        paymentClient.consume(purchase, developerSignature, listener);
    }

    @Override
    public void querySkuDetails(@NonNull List<String> skuIdList, @NonNull List<String> skuTypeList, GPCPaymentClientQuerySkuDetailsResponseListener listener) {
        if(paymentClient == null){
            listener.onSkuDetailsResponse(GPCWrapperException.exception("-5"), null);
            return;
        }
        paymentClient.querySkuDetails(skuIdList, skuTypeList, listener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller that the activity result was not handled here.
        if(paymentClient == null)
            return false;
        return paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        if(paymentClient != null){
            paymentClient.destroy();
            // Later calls from any proxy report "-5" until a new proxy is constructed.
            paymentClient = null;
        }
    }

    /**
     * Returns the shared client, or null after destroy.
     */
    public IGPCPaymentClient getPaymentClient(){
        return paymentClient;
    }
}
