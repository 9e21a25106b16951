/*
 * Result of a subscription availability check, with public mutable fields.
 */
package com.garbelix.sdk.payment.service.bean;

public class SubscriptionAvailability {
    public boolean available;
    /**
     * available subscription count
     */
    public int count;
}
