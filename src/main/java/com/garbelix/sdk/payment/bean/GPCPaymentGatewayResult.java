/*
 * Mutable result holder that setters fill with a delivery state, a game item and an iggId; each
 * getter returns null until its setter has been called.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;

public class GPCPaymentGatewayResult {

    private GPCPaymentDeliveryState deliveryState;
    private GPCGameItem item;
    private String iggId;

    public void setDeliveryState(GPCPaymentDeliveryState state) {
        deliveryState = state;
    }

    public void setItem(GPCGameItem item) {
        this.item = item;
    }

    public GPCPaymentDeliveryState deliveryState() {
        return deliveryState;
    }

    public GPCGameItem getItem() {
        return item;
    }

    public String getIGGID() {
        return iggId;
    }

    public void setIGGID(String id) {
        iggId = id;
    }

}
