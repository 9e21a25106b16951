/*
 * Describes one purchase restriction rule as applied: its type, currency, total quota, used quota
 * and remaining quota. All five values are stored exactly as set; remainingQuota is not derived
 * from quota and usedQuota, so callers set each one themselves.
 */
package com.garbelix.sdk.payment.bean;

public class GPCPurchaseRestrictionRuleImposedOn {

    private GPCPurchaseRestrictionRuleType ruleType;
    private GPCCurrency.Currency currency;
    private double quota;
    private double usedQuota;
    private double remainingQuota;

    public GPCPurchaseRestrictionRuleType getRuleType() {
        return ruleType;
    }

    public void setRuleType(GPCPurchaseRestrictionRuleType ruleType) {
        this.ruleType = ruleType;
    }

    public GPCCurrency.Currency getCurrency() {
        return currency;
    }

    public void setCurrency(GPCCurrency.Currency currency) {
        this.currency = currency;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public double getRemainingQuota() {
        return remainingQuota;
    }

    public void setRemainingQuota(double remainingQuota) {
        this.remainingQuota = remainingQuota;
    }

    /**
     * This accessor pair, named "Quote", reads and writes the usedQuota field.
     */
    public double getUsedQuote() {
        return usedQuota;
    }

    public void setUsedQuote(double usedQuote) {
        this.usedQuota = usedQuote;
    }
}
