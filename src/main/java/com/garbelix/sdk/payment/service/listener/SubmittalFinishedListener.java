package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;

public interface SubmittalFinishedListener {
    /**
     * result true: deliveryState is REQUEST_ACK, PROCESSING or DELIVERED; false: deliveryState is null
     */
    void onPurchaseSubmittalFinished(boolean result, GPCPaymentDeliveryState deliveryState, GPCPaymentClientPurchase purchase, int retryInterval);
}
