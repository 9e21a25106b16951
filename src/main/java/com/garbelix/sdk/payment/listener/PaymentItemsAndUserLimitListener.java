/*
 * Callback for a load that returns the product list together with per-user purchase limits,
 * delivered as one PurchaseLimitInfo alongside an error.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.service.bean.PurchaseLimitInfo;

public interface PaymentItemsAndUserLimitListener {
    /**
     * 商品列表以及商品购买限制获取完成通知
     *
     * @param error
     *            错误信息
     * @param purchaseLimitInfo
     *            商品购买限制用户数据
     */
    void onPaymentItemsLoadFinished(GPCException error, PurchaseLimitInfo purchaseLimitInfo);
}
