package com.garbelix.sdk.payment.v2.bridge;

import java.util.Map;

public interface GPCRepaymentItemV2 {
    String getId();

    Map<String, String> extras();

    int getQuantity();
}
