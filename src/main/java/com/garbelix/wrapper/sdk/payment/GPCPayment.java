package com.garbelix.wrapper.sdk.payment;

/**
 * provides GPC payment wrapper-related information.
 */
public class GPCPayment {

    /**
     * Why a purchase failed. IAB_CANCELED marks a user cancel rather than a billing or gateway
     * error.
     */
    public enum GPCPurchaseFailureType {
        /**
         * Setup error
         */
        IAB_SETUP,

        /**
         * In-App Billing SDK Error
         */
        IAB_PURCHASE,

        /**
         * Gateway Error
         */
        GPC_GATEWAY,

        /**
         * User cancels
         */
        IAB_CANCELED
    }
}
