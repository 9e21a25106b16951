package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;

import java.util.List;

public interface PaymentClientInitializeListener {
    void onInitialized(GPCException exception);
}
