/*
 * Immutable pair of an Amazon user id and its marketplace; the manager replaces the whole object
 * whenever the user id changes.
 */
package com.garbelix.sdk.payment.amazon_iap;

public class GPCUserIapData {
    private final String amazonUserId;
    private final String amazonMarketplace;

    public String getAmazonUserId() {
        return amazonUserId;
    }

    public String getAmazonMarketplace() {
        return amazonMarketplace;
    }

    public GPCUserIapData(String amazonUserId, String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

}
