package com.garbelix.wrapper.sdk.payment;

/**
 * Provide the items that need to be filled in by the developers
 */
public interface GPCRepaymentCompatProxy {

    /**
     * Get the user ID for payment.
     *
     * @return user ID
     */
    String getUserId();
}
