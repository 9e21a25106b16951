package com.garbelix.wrapper.sdk.payment.bean;

/**
 * 订阅商品的一个定价阶段（免费试用、优惠价、正价等）
 */
public class GPCPaymentClientPricingPhase {
    private final String formattedPrice;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String billingPeriod;
    private final int billingCycleCount;
    private final int recurrenceMode;

    public GPCPaymentClientPricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod, int billingCycleCount, int recurrenceMode) {
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.billingPeriod = billingPeriod;
        this.billingCycleCount = billingCycleCount;
        this.recurrenceMode = recurrenceMode;
    }

    public String getFormattedPrice() { return formattedPrice; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public String getBillingPeriod() { return billingPeriod; }
    public int getBillingCycleCount() { return billingCycleCount; }
    public int getRecurrenceMode() { return recurrenceMode; }
}
