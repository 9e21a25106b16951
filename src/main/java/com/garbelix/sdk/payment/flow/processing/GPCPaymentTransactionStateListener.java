package com.garbelix.sdk.payment.flow.processing;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;

/**
 * 支付交易状态监听器。
 */
public interface GPCPaymentTransactionStateListener {



    /**
     * 消耗商品失败。
     *
     * @param handleType  交易处理方类型。
     * @param purchaseInfo  购买收据。
     */
    void onConsumeFail( GPCPaymentTransactionHandleType handleType, GPCPaymentClientPurchase purchaseInfo );

    /**
     * 消耗商品成功。
     *
     * @param handleType  交易处理方类型。
     * @param purchaseInfo  购买收据。
     */
    void onConsumeSuccess( GPCPaymentTransactionHandleType handleType, GPCPaymentClientPurchase purchaseInfo );

    /**
     * 向支付网关提交交易失败。
     *
     * @param handleType  交易处理方类型。
     * @param purchaseInfo  购买收据。
     */
    void onCommitGatewayFail( GPCPaymentTransactionHandleType handleType, GPCPaymentClientPurchase purchaseInfo );

    /**
     * 向支付网关提交交易成功。
     *
     * @param purchaseInfo  购买收据。
     * @param errorMessage  错误消息。
     * @param deliveryState 交易的交付状态。
     */
    void onCommitGatewaySuccess( GPCPaymentClientPurchase purchaseInfo, String errorMessage, GPCPaymentDeliveryState deliveryState );

    /**
     * 当收到查询库存任务的时间间距时。
     *
     * @param timeSpacing 查询库存任务的时间间距。
     */
    void onReceivedQueryInventoryTaskInterval(int timeSpacing);

    /**
     * 子项已提交。
     */
    void onSubItemHasCommited();

}
