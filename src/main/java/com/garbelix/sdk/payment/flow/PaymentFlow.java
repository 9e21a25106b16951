package com.garbelix.sdk.payment.flow;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCGatewayPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.flow.client.PaymentClient;
import com.garbelix.sdk.payment.flow.client.PurchaseFlowType;
import com.garbelix.sdk.payment.flow.client.PurchaseResult;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.listener.IGPCPurchaseStateListener;
import com.garbelix.sdk.payment.flow.purchase.GPCPurchaseAcknowledgement;
import com.garbelix.sdk.payment.flow.purchase.GPCPurchaseConsumer;
import com.garbelix.sdk.payment.flow.purchase.GPCQueryPurchasesScheduler;
import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;
import com.garbelix.sdk.payment.service.listener.SubmittalFinishedListener;
import com.garbelix.sdk.payment.utils.PaymentInfoStorage;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.wrapper.util.LogUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs each purchase: the store client's purchase flow, the receipt submitted to the payment gateway,
 * then consumed (in-app) or acknowledged (subscription). Orders the store still holds (an earlier
 * submit failed, the app died) are found by the pending-order scheduler and go the same way, with the
 * gateway payload kept in the local encrypted order cache.
 */
public class PaymentFlow implements PaymentClientInitializeListener, PaymentClientPurchasedListener,
        SubmittalFinishedListener, GPCQueryPurchasesScheduler.GPCQueryPurchasesScheduleResultListener {
    private static final String TAG = "PaymentFlow";

    private final Activity activity;
    private final GPCSDKConstant.PaymentType paymentType;
    private String gameId;
    private String iggId;
    private PaymentClient paymentClient;
    private IGPCPurchaseStateListener listener;
    private GPCQueryPurchasesScheduler scheduler;
    private final PaymentInfoStorage storage;
    private volatile boolean available;
    private String currentPayload;
    private final Set<String> submitting = ConcurrentHashMap.newKeySet();

    public PaymentFlow(Activity activity, GPCSDKConstant.PaymentType paymentType, String gameId, String iggId) {
        this.activity = activity;
        this.paymentType = paymentType;
        this.gameId = gameId;
        this.iggId = iggId;
        this.storage = new PaymentInfoStorage(activity);
    }

    public void initialize(IGPCPurchaseStateListener listener) {
        this.listener = listener;
        paymentClient = new PaymentClient(activity, paymentType);
        paymentClient.init(this);
    }

    @Override
    public void onInitialized(GPCException exception) {
        available = exception.isNone();
        listener.onGPCPurchasePreparingFinished(exception);
        if (available) {
            scheduler = new GPCQueryPurchasesScheduler(activity, paymentType);
            scheduler.start(this);
        }
    }

    public void pay(String productId, GPCPaymentPayload payload) {
        purchase(productId, PurchaseFlowType.INAPP,
                GPCGatewayPayload.generateInAppItemPayload(iggId, GPCSDKConstant.OrderType.NORMAL, "", payload));
    }

    public void subscribeTo(String productId, GPCPaymentPayload payload) {
        purchase(productId, PurchaseFlowType.SUBS, GPCGatewayPayload.generateSubItemPayload(iggId, gameId, payload));
    }

    public void fraudPay(String productId, String externalOfferId, GPCPaymentPayload payload) {
        purchase(productId, PurchaseFlowType.INAPP,
                GPCGatewayPayload.generateInAppItemPayload(iggId, GPCSDKConstant.OrderType.FRAUD_REPAY, externalOfferId, payload));
    }

    private void purchase(String productId, String flowType, String payload) {
        if (!available) {
            listener.onGPCPurchaseStartingFinished(GPCExceptionUtils.instantiatedException("120301", "10"));
            return;
        }
        currentPayload = payload;
        listener.onGPCPurchaseStartingFinished(GPCException.noneException());
        paymentClient.purchaseFlow(productId, flowType, iggId, payload, this);
    }

    @Override
    public void onPurchased(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
        if (exception.isNone() && purchases != null && !purchases.isEmpty()) {
            for (GPCPaymentClientPurchase purchase : purchases) {
                listener.onGPCPurchaseSuccessFromPlatfrom(purchase);
                storage.savePurchaseInfo(new PaymentInfoStorage.PurchaseInfo(purchase.getOrderId(), iggId, gameId, currentPayload));
                submit(purchase);
            }
        } else if (exception.getCodeInteger() == PurchaseResult.PURCHASE_CANCELED) {
            listener.onGPCPurchaseFailed(exception, GPCPayment.GPCPurchaseFailureType.IAB_CANCELED, null);
        } else {
            listener.onGPCPurchaseFailed(exception, GPCPayment.GPCPurchaseFailureType.IAB_PURCHASE, null);
        }
    }

    @Override
    public void onQueryPurchasesScheduleResult(GPCException error, List<GPCPaymentClientPurchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (GPCPaymentClientPurchase purchase : purchases) {
            if (!(PurchaseFlowType.SUBS.equals(purchase.getItemType()) && purchase.isAcknowledged())) {
                submit(purchase);
            }
        }
    }

    private void submit(GPCPaymentClientPurchase purchase) {
        if (!submitting.add(key(purchase))) {
            return;
        }
        PaymentInfoStorage.PurchaseInfo info = storage.loadPurchaseInfo(purchase.getOrderId());
        String payload = info != null ? info.payload : purchase.getDeveloperPayload();
        PaymentFactory.getPurchaseService().submit(paymentType, purchase, gameId, iggId, payload, this);
    }

    /** A purchase's store token; Samsung purchases carry a purchase id instead. */
    private static String key(GPCPaymentClientPurchase purchase) {
        return purchase.getToken() != null ? purchase.getToken() : purchase.getPurchaseId();
    }

    @Override
    public void onPurchaseSubmittalFinished(boolean result, final GPCPaymentDeliveryState deliveryState, final GPCPaymentClientPurchase purchase, int retryInterval) {
        if (retryInterval > 0) {
            storage.setRetryInterval(retryInterval);
        }
        if (!result) {
            submitting.remove(key(purchase));
            listener.onGPCPurchaseFailed(GPCExceptionUtils.instantiatedException("120401", "40"), GPCPayment.GPCPurchaseFailureType.IGG_GATEWAY, purchase);
            return;
        }
        if (PurchaseFlowType.SUBS.equals(purchase.getItemType())) {
            final GPCPurchaseAcknowledgement acknowledgement = new GPCPurchaseAcknowledgement(activity, paymentType);
            acknowledgement.acknowledge(purchase, purchase.getSku(), new GPCPurchaseAcknowledgement.GPCAcknowledgePurchaseListener() {
                @Override
                public void onAcknowledgeFinished(boolean isSuccess) {
                    acknowledgement.destroy();
                    finished(isSuccess, deliveryState, purchase);
                }
            });
        } else {
            final GPCPurchaseConsumer consumer = new GPCPurchaseConsumer(activity, paymentType);
            consumer.consume(purchase, purchase.getSku(), new GPCPurchaseConsumer.GPCConsumePurchaseListener() {
                @Override
                public void onConsumeFinished(GPCPaymentClientPurchase itemPurchase, boolean success) {
                    consumer.destroy();
                    finished(success, deliveryState, purchase);
                }
            });
        }
    }

    private void finished(boolean done, GPCPaymentDeliveryState deliveryState, GPCPaymentClientPurchase purchase) {
        submitting.remove(key(purchase));
        LogUtils.i(TAG, "purchase " + purchase.getOrderId() + " delivered, consumed or acknowledged: " + done);
        GPCPaymentGatewayResult gatewayResult = new GPCPaymentGatewayResult();
        gatewayResult.setDeliveryState(deliveryState);
        gatewayResult.setIGGID(iggId);
        listener.onGPCPurchaseFinished(GPCException.noneException(), purchase, gatewayResult);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return paymentClient != null && paymentClient.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        if (scheduler != null) {
            scheduler.stop();
        }
        if (paymentClient != null) {
            paymentClient.destroy();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public GPCSDKConstant.PaymentType getPaymentType() {
        return paymentType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getIGGID() {
        return iggId;
    }

    public void setIGGID(String iggId) {
        this.iggId = iggId;
    }
}
