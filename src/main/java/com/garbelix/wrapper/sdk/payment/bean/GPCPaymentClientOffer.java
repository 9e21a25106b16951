/*
 * Holds one subscription offer as plain data: its token, its tags and its ordered pricing phases.
 * GPCPaymentClientSkuDetails fills these in through the setters, and callers read them back
 * through the getters.
 */
package com.garbelix.wrapper.sdk.payment.bean;

import java.util.List;

public class GPCPaymentClientOffer {
    private String offerToken;
    private List<String> offerTags;
    /**
     * Ordered as the source lists them. This list may still be empty when the source offer reports
     * no phases.
     */
    private List<GPCPaymentClientPricingPhase> pricingPhases;


    public void setOfferToken(String offerToken){
        this.offerToken = offerToken;
    }
    public void setOfferTags(List<String> offerTags){
        this.offerTags = offerTags;
    }
    public void setPricingPhases(List<GPCPaymentClientPricingPhase> pricingPhases){
        this.pricingPhases = pricingPhases;
    }

    public String getOfferToken() { return offerToken; }
    public List<String> getOfferTags() { return offerTags; }
    public List<GPCPaymentClientPricingPhase> getPricingPhases() { return pricingPhases; }



}
