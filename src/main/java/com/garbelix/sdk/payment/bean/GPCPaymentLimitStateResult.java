/*
 * Mutable holder for a purchase-limit check: whether a limit applies, which
 * GPCPaymentPurchaseLimitation kind it is, and a message. Until set, limit is false and the other
 * two are null.
 */
package com.garbelix.sdk.payment.bean;

public class GPCPaymentLimitStateResult {
    private GPCPaymentPurchaseLimitation limitation;

    private boolean limit;
    private String message;

    public GPCPaymentPurchaseLimitation getLimitation() {
        return limitation;
    }

    public void setLimitation(GPCPaymentPurchaseLimitation limitation) {
        this.limitation = limitation;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
