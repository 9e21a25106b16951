/*
 * Declares the contract of a payment channel. It must be initialized with a
 * GPCPayment.GPCPurchaseListener before use. After that it starts purchase, subscription or
 * fraudPay flows from a third-party payload and a GPCPaymentPayload, and takes activity results
 * forwarded by the host. Accessors expose its game id, IGGID, activity, payment type and
 * availability, and destroy ends it.
 */
package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;

public interface IGPCPayment {

    /**
     * 初始化
     * 结果需要通过{@link GPCPayment.GPCPurchaseListener}获取
     * 务必在使用之前执行该方法进行初始化
     */
    void initialize(GPCPayment.GPCPurchaseListener listener);

    /**
     * 启动购买流程
     */
    void pay(String thirdPayload, GPCPaymentPayload payment);

    /**
     * 启动订阅流程
     */
    void subscribeTo(String thirdPayload, GPCPaymentPayload payment);

    /**
     * 启动补单流程
     */
    void fraudPay(String thirdPayload, String sku, GPCPaymentPayload payment);

    /**
     * 回调Activity回调
     *
     * @param requestCode 请求码
     * @param resultCode 回调码
     * @param data 回调数据
     * @return 是否处理
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void setGameId(String gameId);

    void setIGGID(String iggID);

    GPCSDKConstant.PaymentType getPaymentType();

    boolean isAvailable();

    void destroy();

    Activity getActivity();

    String getGameId();

    String getIGGID();
}
