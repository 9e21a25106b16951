package com.garbelix.sdk;

import com.garbelix.operations.migrate.ConfigurationManager;

/**
 * The payment settings a game sets on the SDK configuration. The game id is the SDK's one
 * (the migrate ConfigurationManager's configuration).
 */
public class GPCConfiguration {
    private String paymentKey;
    private int iapItemsPageSize = 20;
    private boolean complianceReview;
    private GPCGameDelegate gameDelegate;

    public String getGameId() {
        return ConfigurationManager.sharedInstance().configuration().getGameId();
    }

    /** The Google Play public key (base64) that purchase signatures are checked against. */
    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public int getIapItemsPageSize() {
        return iapItemsPageSize;
    }

    public void setIapItemsPageSize(int iapItemsPageSize) {
        this.iapItemsPageSize = iapItemsPageSize;
    }

    public boolean inComplianceReview() {
        return complianceReview;
    }

    public void setComplianceReview(boolean complianceReview) {
        this.complianceReview = complianceReview;
    }

    public GPCGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public void setGameDelegate(GPCGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }
}
