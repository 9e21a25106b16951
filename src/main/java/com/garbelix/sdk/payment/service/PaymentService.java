/*
 * Declares the asynchronous payment operations: limit-state checks, loading items with the user's
 * limit, order creation for WeChat, Samsung and Alipay, QR payment and waiting on it, an
 * anti-addiction check and approval notification. Results arrive only through listeners, several
 * of them nested interfaces of GPCPaymentService, so changes to those interfaces reach this
 * contract too.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.listener.PaymentQRPayListener;
import com.garbelix.sdk.payment.listener.PaymentQRWaitingForPayListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.ApprovalAppNotifyListener;

public interface PaymentService {

    /**
     * Unlike GPCPaymentService's overloads, neither requestLimitState declared here takes a
     * standby-endpoint flag.
     */
    void requestLimitState(String mId, String gId, int pcId, final GPCPurchaseRestriction pcq, PaymentLimitStateWithPriorityListener listener);

    void requestLimitState(String mId, String gId, int pcId, int antiAddictionEnabled, float antiAddictionPCQ, GPCPaymentLimitStateListener listener);
    void loadItemsAndUserLimit(String memberId, String gId, String label, boolean isDefaultApi, PaymentItemsAndUserLimitListener listener);

    void getWeChatOrder(String memberId, String svrId, String curValue, String cartId, String amount, String payLoad, PaymentAdvanceOrderDataListener listener);

    /**
     * Takes no server id, unlike GPCPaymentService.getSamsungOrderSerial.
     */
    void getSamsungOrdersSerialNumber(String memberId, String itemId, String characterId, PaymentItemsOrdersSerialListener listener);


    void getAlipayOrder(String memberId, String svrId, String curValue, String cartId,
                        String amount, String orderInfo, String orderType, PaymentOrdersNoListener listener);

    void getWeChatQRPay(String memberId, String svrId, String amount,
                        String payLoad, final PaymentQRPayListener listener);

    void getAlipayQRPay(String memberId, String svrId, String amount,
                        String payLoad, final PaymentQRPayListener listener);

    void getWeChatWaitingForQRPay(String orderNo, int waitSecond, PaymentQRWaitingForPayListener listener);

    void getAlipayWaitingForQRPay(String orderNo, int waitSecond, PaymentQRWaitingForPayListener listener);

    /**
     * 進入anti Addiction
     */
    void antiAddiction(String memberId,
                       int maxLevel,
                       String userId,
                       double dU,
                       double wU,
                       double mU,
                       String permissionScope, GPCPaymentAntiAddictionResultListener listener);

    /**
     * The parameter list differs from GPCPaymentService.getApprovalAppNotify, though the same
     * ApprovalAppNotifyListener carries the result.
     */
    void getApprovalAppNotify(String paymentChannelId, String antiAddictionUserId, String serialNumber,
                              String amount, String amountCurrency, String itemId, ApprovalAppNotifyListener listener);


}
