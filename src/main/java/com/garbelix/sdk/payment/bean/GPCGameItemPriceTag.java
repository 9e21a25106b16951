/*
 * Read-only display text for an item price: discounted text, original text, and a discount flag.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

public interface GPCGameItemPriceTag extends Serializable {
    /**
     * 商品打折後金額
     */
    String getText();

    /**
     * 商品原價
     */
    String getOriginalPriceText();

    /**
     * 若有折扣, 此方法回傳真
     */
    boolean isDiscounted();
}
