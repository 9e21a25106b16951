/*
 * Mutable boolean box whose value stays false until setValue is called.
 */
package com.garbelix.sdk.payment.service.bean;

public class ValueHolder {

    private boolean value;

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
