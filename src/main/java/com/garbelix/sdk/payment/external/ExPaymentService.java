/*
 * Declares a facade over payment operations: anti-addiction checks, purchase limit queries,
 * loading items with user limits, creating WeChat and Alipay orders, and approval notifications.
 * Every method returns void and takes a listener as its last parameter, so results come back only
 * through that callback.
 */
package com.garbelix.sdk.payment.external;

import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.ApprovalAppNotifyListener;

/**
 * paymentService 类的包装类
 */
public interface ExPaymentService {


    /**
     * The purchase restriction is passed as one object alongside the product, count and currency,
     * and the outcome is reported to the anti-addiction listener.
     */
    void antiAddiction(final String userId, final int productCount, final String productId,
                       final GPCPurchaseRestriction restriction,
                       final String currency,
                       final GPCPaymentAntiAddictionResultListener listener
    );


    /**
     * This overload is driven by a product, a count and a restriction object, and reports through
     * a listener that carries priority.
     */
    void requestLimitState(final String userId, final String productId, final int productCount, final GPCPurchaseRestriction restriction, final PaymentLimitStateWithPriorityListener listener);

    /**
     * This overload takes explicit single and monthly limits, a currency and a float ratio instead
     * of a product, and reports through the plain limit-state listener.
     */
    void requestLimitState(final String userId, String currency, final int singleLimit, final int monthlyLimit, final float ruleOfThree, final GPCPaymentLimitStateListener listener);

    void loadItemsAndUserLimit(String serviceType, String status,
                               String userid, boolean isNewUserid, PaymentItemsAndUserLimitListener listener);

    /**
     * Takes a price and its currency code along with the gift item and extra info; the created
     * order data arrives through the advance-order listener.
     */
    void getWeChatOrder(String userid, String giftItemId, String price, String priceCurrencyCode,
                        String extraInfo, PaymentAdvanceOrderDataListener listener);

    void getAlipayOrder(String userid, String giftItemId, String price, String priceCurrencyCode,
                        String subject, String extraInfo, PaymentOrdersNoListener listener);

    void getApprovalAppNotify(final String iggId, final String productId, final String productType, final String amount, final String currency, String extra, final ApprovalAppNotifyListener listener);

}
