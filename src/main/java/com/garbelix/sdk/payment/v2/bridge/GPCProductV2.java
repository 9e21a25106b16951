package com.garbelix.sdk.payment.v2.bridge;

public interface GPCProductV2 {
    String getId();

    String getCurrencyCode();

    long getPriceAmountMicros();
}
