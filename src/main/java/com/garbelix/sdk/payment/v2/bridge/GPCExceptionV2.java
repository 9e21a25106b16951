package com.garbelix.sdk.payment.v2.bridge;

public interface GPCExceptionV2 {
    boolean isNone();

    boolean isOccurred();

    String getCode();
}
