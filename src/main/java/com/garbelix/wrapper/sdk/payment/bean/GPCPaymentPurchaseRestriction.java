package com.garbelix.wrapper.sdk.payment.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the default id follows the class shape.
 * Renaming or retyping a field changes that id and its serialized form.
 */
public class GPCPaymentPurchaseRestriction implements Serializable {
    /**
     * Indicates if anti-addiction strategy is enabled
     */
    private boolean antiAddictionEnable;
    /**
     * The period cost quota
     */
    private float antiAddictionPeriodCostQuota;

    /**
     * Indicates if anti-addiction strategy is enabled
     * @return if anti-addiction strategy is enabled
     */
    public boolean isAntiAddictionEnable() {
        return antiAddictionEnable;
    }

    public void setAntiAddictionEnable(boolean antiAddictionEnable) {
        this.antiAddictionEnable = antiAddictionEnable;
    }

    /**
     * The period cost quota
     * @return period cost quota
     */
    public float getAntiAddictionPeriodCostQuota() {
        return antiAddictionPeriodCostQuota;
    }

    public void setAntiAddictionPeriodCostQuota(float antiAddictionPeriodCostQuota) {
        this.antiAddictionPeriodCostQuota = antiAddictionPeriodCostQuota;
    }
}
