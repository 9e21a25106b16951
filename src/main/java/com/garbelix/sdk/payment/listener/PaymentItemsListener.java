/*
 * Callback for a product-list load that delivers two lists in one call, gameItems and
 * webGameItems, alongside an error.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;

import java.util.List;

public interface PaymentItemsListener {
    /**
     * 商品列表获取完成通知
     *
     * @param error
     *            错误信息
     * @param gameItems
     *            商品列表
     */
    void onComplete(GPCException error, List<GPCGameItem> gameItems, List<GPCGameItem> webGameItems);
}
