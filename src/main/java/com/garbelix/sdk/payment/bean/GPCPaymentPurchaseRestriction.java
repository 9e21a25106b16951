/*
 * Deprecated serializable bean holding an anti-addiction switch and a period cost quota. With no
 * constructor logic, new instances start as false and 0.0f until the setters are called.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

@Deprecated
public class GPCPaymentPurchaseRestriction implements Serializable {

    // 是否对用户进行时间限制
    private boolean antiAddictionEnable;

    private float antiAddictionPeriodCostQuota;

    public boolean isAntiAddictionEnable() {
        return antiAddictionEnable;
    }

    public void setAntiAddictionEnable(boolean antiAddictionEnable) {
        this.antiAddictionEnable = antiAddictionEnable;
    }

    public float getAntiAddictionPeriodCostQuota() {
        return antiAddictionPeriodCostQuota;
    }

    public void setAntiAddictionPeriodCostQuota(float antiAddictionPeriodCostQuota) {
        this.antiAddictionPeriodCostQuota = antiAddictionPeriodCostQuota;
    }
}
