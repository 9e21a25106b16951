package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.GPCPaymentGateway.SubmittalAmazonOfPurchaseFinishedListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.ApprovalAppNotifyListener;
import com.garbelix.sdk.payment.service.listener.SubmittalFinishedListener;
import com.garbelix.wrapper.sdk.GPCSDKConstant;

/** Submits store receipts to the payment gateway. */
public interface PurchaseService {
    void submit(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase, String gameId, String iggId, String payload, SubmittalFinishedListener listener);

    void submitAmazon(String receipt, String amazonUserId, String gameId, String iggId, String itemId, String payload, SubmittalAmazonOfPurchaseFinishedListener listener);

    void getApprovalAppNotify(String adid, String iggid, String itemId, String quantity, String currency, String sign, ApprovalAppNotifyListener listener);
}
