/*
 * Hands out the payment service objects, each through the same steps. It asks the inherited
 * getSpyObject for a substitute registered for the interface. If one is returned, it logs the
 * substitute's class name and returns it. Otherwise it builds a new default implementation.
 * Nothing is cached, so each call without a spy yields a fresh object.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.payment.external.ExPaymentService;
import com.garbelix.sdk.payment.external.ExPaymentServiceImpl;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.SubscriptionService;
import com.garbelix.sdk.payment.service.SubscriptionGatewayServiceImpl;
import com.garbelix.sdk.payment.service.PurchaseGatewayService;
import com.garbelix.sdk.payment.service.PaymentServiceImpl;
import com.garbelix.operations.migrate.utils.factory.ModuleBaseFactory;
import com.garbelix.wrapper.util.LogUtils;

public final class PaymentFactory extends ModuleBaseFactory {
    private static final String TAG = "PaymentFactory";

    /**
     * Default when no spy is found: a new ExPaymentServiceImpl.
     */
    public static ExPaymentService getExPaymentService() {
        ExPaymentService service = getSpyObject(ExPaymentService.class);
        if (service != null) {
            LogUtils.e(TAG, service.getClass().getName() + " is a spy.");
            return service;
        } else {
            return new ExPaymentServiceImpl();
        }
    }

    /**
     * Default when no spy is found: a new PaymentServiceImpl.
     */
    public static PaymentService getPaymentService() {
        PaymentService service = getSpyObject(PaymentService.class);
        if (service != null) {
            LogUtils.e(TAG, service.getClass().getName() + " is a spy.");
            return service;
        } else {
            return new PaymentServiceImpl();
        }
    }

    /**
     * The default here is SubscriptionGatewayServiceImpl, a class whose name does not follow the
     * interface name.
     */
    public static SubscriptionService getSubscriptionService() {
        SubscriptionService service = getSpyObject(SubscriptionService.class);
        if (service != null) {
            LogUtils.e(TAG, service.getClass().getName() + " is a spy.");
            return service;
        } else {
            return new SubscriptionGatewayServiceImpl();
        }
    }

    /**
     * The default here is PurchaseGatewayService, built directly as the PurchaseService.
     */
    public static PurchaseService getPurchaseService() {
        PurchaseService service = getSpyObject(PurchaseService.class);
        if (service != null) {
            LogUtils.e(TAG, service.getClass().getName() + " is a spy.");
            return service;
        } else {
            return new PurchaseGatewayService();
        }
    }
}
