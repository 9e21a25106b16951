package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCAntiAddictionResult;

public interface GPCPaymentAntiAddictionResultListener {
    void onComplete(GPCException exception, GPCAntiAddictionResult result);
}
