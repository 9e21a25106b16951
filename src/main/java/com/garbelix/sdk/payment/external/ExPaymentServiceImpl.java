/*
 * Implements the payment facade by forwarding each call to a PaymentService obtained from
 * PaymentFactory when the object is created. It keeps no state of its own beyond that delegate. It
 * only reshapes arguments for a few calls before forwarding them. All results reach callers
 * through the listeners passed in.
 */
package com.garbelix.sdk.payment.external;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.GPCPaymentService.ApprovalAppNotifyListener;
import com.garbelix.sdk.utils.factory.PaymentFactory;

public class ExPaymentServiceImpl implements ExPaymentService {
    /**
     * Resolved once per instance during field initialization. It is protected, so a subclass can
     * read or reassign the delegate.
     */
    protected PaymentService paymentService = PaymentFactory.getPaymentService();

    @Override
    public void antiAddiction(String userId, int productCount, String productId, GPCPurchaseRestriction restriction, String currency, GPCPaymentAntiAddictionResultListener listener) {
        // Unpacks the restriction into its single, daily and monthly limits. A null restriction
        // therefore throws NullPointerException here before the delegate is reached.
        paymentService.antiAddiction(userId, productCount, productId, restriction.getSingle(),
                restriction.getDaily(), restriction.getMonthly(), currency, listener);
    }

    @Override
    public void requestLimitState(String userId, String productId, int productCount, GPCPurchaseRestriction restriction, PaymentLimitStateWithPriorityListener listener) {
        // Unlike antiAddiction, this passes the restriction object through unchanged.
        paymentService.requestLimitState(userId,productId,productCount,restriction,listener);
    }

    @Override
    public void requestLimitState(String userId, String currency, int singleLimit, int monthlyLimit, float ruleOfThree, GPCPaymentLimitStateListener listener) {
        // Forwards every argument unchanged, in the same order.
        paymentService.requestLimitState(userId,currency,singleLimit,monthlyLimit,ruleOfThree,listener);
    }

    @Override
    public void loadItemsAndUserLimit(String serviceType, String status, String userid, boolean isNewUserid, PaymentItemsAndUserLimitListener listener) {
        // Forwards every argument unchanged, including the isNewUserid flag.
        paymentService.loadItemsAndUserLimit(serviceType,status,userid,isNewUserid,listener);
    }

    @Override
    public void getWeChatOrder(String userid, String giftItemId, String price, String priceCurrencyCode, String extraInfo, PaymentAdvanceOrderDataListener listener) {
        // The price and priceCurrencyCode parameters are not forwarded. The delegate receives two
        // empty strings followed by the literal "1" in their place, while userid, giftItemId,
        // extraInfo and listener pass through as given.
        paymentService. getWeChatOrder(userid,giftItemId,"","","1",extraInfo,listener);
    }

    @Override
    public void getAlipayOrder(String userid, String giftItemId, String price, String priceCurrencyCode, String subject, String extraInfo, PaymentOrdersNoListener listener) {
        // As in getWeChatOrder, two empty strings and "1" are passed in place of price and
        // currency. The subject is inserted before extraInfo.
        paymentService. getAlipayOrder(userid,giftItemId,"","","1",subject,extraInfo,listener);
    }

    @Override
    public void getApprovalAppNotify(String iggId, String productId, String productType, String amount, String currency, String extra, ApprovalAppNotifyListener listener) {
        // Passes all seven arguments through in the declared order.
        paymentService. getApprovalAppNotify(iggId,productId,productType,amount,currency,extra,listener);
    }
}
