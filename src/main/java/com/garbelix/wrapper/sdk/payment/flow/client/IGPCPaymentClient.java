package com.garbelix.wrapper.sdk.payment.flow.client;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;

import java.util.List;

/**
 * Every operation except onActivityResult and destroy reports back only through its listener. The
 * proxy calls that listener with an error instead of throwing when no client exists, so listeners
 * must not be null. onActivityResult returns false when nothing handled the result. purchaseFlow
 * takes ten positional values plus the listener, several of them Strings in a row, so the compiler
 * does not catch swapped string arguments.
 */
public interface IGPCPaymentClient {
    /**
     * 初始化
     * @param listener
     */
    void init(boolean productItemCacheEnable, GPCPaymentClientInitializeListener listener);
    /**
     * 购买流程
     * @param gameServerRole
     * @param channelServerRole
     * @param productId
     * @param purchaseFlowType
     * @param passthroughValue
     * @param gpcOrderId
     * @param orderNumber
     * @param orderSign
     * @param fisId
     * @param channelType
     * @param listener
     */
    void purchaseFlow(String gameServerRole, String channelServerRole, String productId, String purchaseFlowType, String passthroughValue, int gpcOrderId, String orderNumber, String orderSign, String fisId, String channelType, GPCPaymentClientPurchasedListener listener);
    /**
     * 查询购买
     * @param listener
     */
    void queryPurchases(GPCPaymentClientQueryPurchasesListener listener);
    /**
     * 确认购买
     * @param purchase
     * @param developerSignature
     * @param listener
     */
    void acknowledgePurchase(@NonNull GPCPaymentClientPurchase purchase, String developerSignature, GPCPaymentClientAcknowledgePurchaseListener listener);
    /**
     * 消耗
     * @param purchase
     * @param developerSignature
     * @param listener
     */
    void consume(@NonNull GPCPaymentClientPurchase purchase, String developerSignature, GPCPaymentClientConsumePurchaseListener listener);
    /**
     * 查询商品详情列表
     * @param skuIdList
     * @param skuTypeList
     * @param listener
     */
    void querySkuDetails(@NonNull List<String> skuIdList, @NonNull List<String> skuTypeList, GPCPaymentClientQuerySkuDetailsResponseListener listener);
    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * 销毁
     */
    void destroy();
}
