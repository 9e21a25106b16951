package com.garbelix.sdk.payment.bean;

/** The spending quotas (single purchase, daily, monthly) the anti-addiction and limit checks apply. */
public class GPCPurchaseRestriction {
    private final double single;
    private final double daily;
    private final double monthly;

    public GPCPurchaseRestriction(double single, double daily, double monthly) {
        this.single = single;
        this.daily = daily;
        this.monthly = monthly;
    }

    public double getSingle() {
        return single;
    }

    public double getDaily() {
        return daily;
    }

    public double getMonthly() {
        return monthly;
    }
}
