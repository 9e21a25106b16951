package com.garbelix.sdk.payment.utils;

import java.io.Serializable;

/**
 * The interface Payment localize.
 */
public interface PaymentLocalize extends Serializable {
    /**
     * Text of the default price tag shown for a game item.
     *
     * @return the game item default price tag text
     */
    String getGameItemDefaultPriceTagText();

    /**
     * Whether the standard price is preferred on failover instead of the default price tag.
     *
     * @return the boolean
     */
    boolean getPreferStandardPriceWhenFailover();
}
