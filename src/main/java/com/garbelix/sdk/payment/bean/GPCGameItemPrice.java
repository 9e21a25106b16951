/*
 * Read-only view of one item price: its amount, currency, and undiscounted amount.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

public interface GPCGameItemPrice extends Serializable {
    double UNDEFINED_PRICE = -1;

    /**
     * 商品金額
     */
    double getAmount();

    /**
     * 商品幣別
     */
    String getCurrency();

    /**
     * 商品原始金額, 若不打折
     */
    double getOriginalAmount();
}
