package com.garbelix.sdk.payment.bean;

/**
 * Represents product information
 *
 */
public class GPCProduct {
    /**
     * The product id
     */
    public String id;
    /**
     * The product formatted display price (including its currency sign, such as USD$1.00)
     */
    public String price;
    /**
     * The product price in micro-units
     */
    public long priceAmountMicros;


    public String currencyCode;
    public String currencySymbol;
}
