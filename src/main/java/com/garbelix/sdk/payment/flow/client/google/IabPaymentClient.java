/*
 * Implements the payment-client contract on an IabHelper made by IabHelperFactory for the given
 * activity and payment type. init must come first: it creates the helper and starts setup, and the
 * outcome reaches the initialize listener through onIabSetupFinished. purchaseFlow launches an
 * in-app or subscription purchase with this object as callback; activity results forwarded through
 * onActivityResult let the helper report back to onIabPurchaseFinished, which notifies the stored
 * purchase listener. Purchase queries, product-detail queries and consumption go to separate
 * objects created on first use. The state field tracks setup, purchaseState allows one purchase at
 * a time, and destroy releases everything.
 */
package com.garbelix.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.ClientState;
import com.garbelix.sdk.payment.flow.client.ConsumeResult;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.PurchaseFlowType;
import com.garbelix.sdk.payment.flow.client.PurchaseResult;
import com.garbelix.sdk.payment.flow.client.google.iabhelper.GPCPurchaseConsumer;
import com.garbelix.sdk.payment.flow.client.google.iabhelper.GPCPurchasesQuerier;
import com.garbelix.sdk.payment.flow.client.google.iabhelper.GPCSkuDetailsQuerier;
import com.garbelix.sdk.payment.flow.client.google.iabhelper.IabHelperFactory;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment client backed by Google's IabHelper.
 */
public class IabPaymentClient implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener, IGPCPaymentClient {
    private static final String TAG = "GIHPaymentClient";

    /**
     * Request code passed to both purchase launches, so the matching activity result can be routed
     * back through onActivityResult.
     */
    private static final int REQUEST_CODE = 53714;
    /**
     * Created by init; while null, purchaseFlow fails through its catch block and onActivityResult
     * returns false.
     */
    private IabHelper iabHelper = null;
    /**
     * Setup progress: FREE, INITIALIZING, INITIALIZD or INITIALIZE_FAIL; init refuses to run again
     * while INITIALIZING or INITIALIZD.
     */
    private int state = ClientState.FREE;
    /**
     * Starts at PURCHASED so the first purchaseFlow is accepted; only PURCHASING blocks a new
     * purchase.
     */
    private int purchaseState = ClientState.PURCHASED;
    private Activity activity;
    private PaymentClientInitializeListener initializeListener;
    /**
     * Listener of the purchase in progress; replaced by each accepted purchaseFlow and read by
     * notifyPurchaseFinished.
     */
    private PaymentClientPurchasedListener purchasedListener;
    private GPCSDKConstant.PaymentType paymentType;
    /**
     * Each of these three delegates is created on first use, reused afterwards and released by
     * destroy.
     */
    private GPCSkuDetailsQuerier skuDetailsQuerier;
    private GPCPurchasesQuerier purchasesQuerier;
    private GPCPurchaseConsumer purchaseConsumer;
    private IabBroadcastReceiver broadcastReceiver;

    public IabPaymentClient(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        LogUtils.i(TAG, "Google IabHelper Payment");
        this.activity = activity;
        this.paymentType = paymentType;
    }

    /**
     * A second setup is refused while one is running or finished, but a retry is allowed after
     * INITIALIZE_FAIL. If the factory or startSetup throws, the setup failure is reported at once;
     * otherwise the helper calls onIabSetupFinished later.
     */
    @Override
    public synchronized void init(PaymentClientInitializeListener listener) {
        if (state == ClientState.INITIALIZD || state == ClientState.INITIALIZING) {
            LogUtils.w(TAG, "Developer Error!");
            return;
        }
        // Set before setup starts, so another init arriving before onIabSetupFinished is refused.
        this.state = ClientState.INITIALIZING;
        this.initializeListener = listener;
        try {
            iabHelper = IabHelperFactory.createHelper(activity, paymentType);
            iabHelper.startSetup(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "init error!", e);
            this.state = ClientState.INITIALIZE_FAIL;
            onInitialized(createIabSetupException());
        }
    }

    /**
     * Setup callback from the helper; it updates state before notifying the initialize listener,
     * and unlike init it is not synchronized.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            this.state = ClientState.INITIALIZD;
            onInitialized(GPCException.noneException());
        } else {
            LogUtils.e(TAG, "onIabSetupFinished error!" + result.toString());
            LogUtils.e(TAG, "onIabSetupFinished error!" + result.getMessage());
            this.state = ClientState.INITIALIZE_FAIL;
            onInitialized(createIabSetupException());
        }
    }

    /**
     * Builds the setup error shared by both init failure paths, tagged with the ordinal of the
     * IAB_SETUP failure type.
     */
    private GPCException createIabSetupException() {
        return GPCExceptionUtils.instantiatedException("120303", "10", GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal());
    }

    /**
     * Skips notification when init was given a null listener.
     */
    private void onInitialized(GPCException exception) {
        if (initializeListener != null) {
            initializeListener.onInitialized(exception);
        }
    }

    /**
     * Only one purchase runs at a time: a call made while PURCHASING gets REPEAT_PURCHASE ("-2")
     * on its own listener and leaves the pending purchase's listener in place. Otherwise the
     * listener is stored, and the helper launches a subscription flow when the type equals SUBS
     * and an in-app flow for any other value, null included.
     */
    @Override
    public synchronized void purchaseFlow(String sku, @PurchaseFlowType String purchaseFlowType, String accountId, String cpOrderId, PaymentClientPurchasedListener listener) {
        if (purchaseState == ClientState.PURCHASING) {
            listener.onPurchased(GPCException.exception(PurchaseResult.REPEAT_PURCHASE + ""), null);
            return;
        }
        this.purchaseState = ClientState.PURCHASING;
        purchasedListener = listener;
        try {
            Bundle extraData = new Bundle();
            extraData.putString("accountId", accountId);
            if (TextUtils.equals(PurchaseFlowType.SUBS, purchaseFlowType)) {
                iabHelper.launchSubscriptionPurchaseFlow(activity, sku, REQUEST_CODE, this, cpOrderId, extraData);
            } else {
                iabHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE, this, cpOrderId, extraData);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "purchaseFlow", e);
            // PURCHASE_FAIL lasts only briefly: notifyPurchaseFinished resets purchaseState to
            // PURCHASED straight after, so a later purchaseFlow is not blocked.
            this.purchaseState = ClientState.PURCHASE_FAIL;
            notifyPurchaseFinished(GPCExceptionUtils.instantiatedException("120306", "10"), null);

        }
    }

    /**
     * Success wraps the single purchase in a list and converts it; if conversion throws, the
     * listener gets noneException with an empty list. IABHELPER_USER_CANCELLED maps to
     * PURCHASE_CANCELED ("-3"), and any other failure maps to FAIL ("-1"); neither failure passes
     * any purchases.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isSuccess()) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            notifyPurchaseFinished(GPCException.noneException(), convertPurchases(purchases));
        } else if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
            notifyPurchaseFinished(GPCException.exception(PurchaseResult.PURCHASE_CANCELED + ""), null);
        } else {
            notifyPurchaseFinished(GPCException.exception(PurchaseResult.FAIL + ""), null);
        }
    }

    /**
     * The listener is notified before purchaseState is reset, so a purchaseFlow started on the
     * same thread from inside the callback still sees PURCHASING and gets REPEAT_PURCHASE. The
     * stored listener is not cleared.
     */
    private void notifyPurchaseFinished(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
        if (purchasedListener != null) {
            purchasedListener.onPurchased(exception, purchases);
        }
        this.purchaseState = ClientState.PURCHASED;
    }

    /**
     * The listener always receives noneException, whatever exception the querier reports, along
     * with the converted records; a null record list stays null.
     */
    @Override
    public synchronized void queryPurchases(PaymentClientQueryPurchasesListener listener) {
        if (purchasesQuerier == null) {
            purchasesQuerier = new GPCPurchasesQuerier(activity, paymentType);
        }
        purchasesQuerier.query(new GPCPurchasesQuerier.GPCQueryTransactionListener() {
            @Override
            public void onQueriedFinish(GPCException exception, List<Purchase> purchaseHistoryRecords) {
                listener.onQueryPurchasesFinished(GPCException.noneException(), convertPurchases(purchaseHistoryRecords));
            }
        });
    }

    /**
     * Reports success at once without contacting the helper; purchase and cpOrderId are not used.
     */
    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String cpOrderId, PaymentClientAcknowledgePurchaseListener listener) {
        listener.onAcknowledgeFinished(GPCException.noneException());
    }

    /**
     * Null input returns null rather than an empty list, and an item whose conversion throws is
     * logged and left out, so the result can be shorter than the input.
     */
    private List<GPCPaymentClientPurchase> convertPurchases(List<Purchase> purchases) {
        if (purchases == null) return null;
        List<GPCPaymentClientPurchase> clientPurchases = new ArrayList<>();
        for (Purchase purchase : purchases) {
            try {
                clientPurchases.add(new GPCPaymentClientPurchase(purchase));
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchases", e);
            }
        }
        return clientPurchases;
    }

    /**
     * The purchase is turned back into a helper Purchase; if that yields null, the listener gets
     * error "120308" with the original purchase and nothing is consumed. Otherwise the consumer's
     * outcome maps to noneException or ConsumeResult.FAIL ("-1"), with the purchase returned by
     * the callback wrapped again.
     */
    @Override
    public synchronized void consume(GPCPaymentClientPurchase purchase, String cpOrderId, PaymentClientConsumePurchaseListener listener) {
        if (purchaseConsumer == null) {
            purchaseConsumer = new GPCPurchaseConsumer(activity, paymentType);
        }

        Purchase iabPurchase = purchase.createIabHelperPurchase();
        if (iabPurchase != null) {
            purchaseConsumer.consume(iabPurchase, new GPCPurchaseConsumer.GPCConsumePurchaseListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, boolean isSuccess) {
                    if (isSuccess) {
                        listener.onConsumeFinished(GPCException.noneException(), new GPCPaymentClientPurchase(purchase));
                    } else {
                        listener.onConsumeFinished(GPCException.exception(ConsumeResult.FAIL + ""), new GPCPaymentClientPurchase(purchase));
                    }
                }
            });
        } else {
            listener.onConsumeFinished(GPCExceptionUtils.instantiatedException("120308", "20"), purchase);
        }
    }

    /**
     * In-app and subscription ids go to the composer as separate lists; the listener always
     * receives noneException, whatever the composer reports, with the converted details.
     */
    @Override
    public synchronized void querySkuDetails(List<String> inappIds, List<String> subsIds, PaymentClientQuerySkuDetailsResponseListener listener) {
        if (skuDetailsQuerier == null) {
            skuDetailsQuerier = new GPCSkuDetailsQuerier(activity, paymentType);
        }
        skuDetailsQuerier.compose(inappIds, subsIds, new GPCSkuDetailsQuerier.GPCPaymentCardsComposedListener() {
            @Override
            public void onPaymentCardsComposed(GPCException exception, List<SkuDetails> skuDetailsList) {
                listener.onSkuDetailsResponse(GPCException.noneException(), convertSkuDetails(skuDetailsList));
            }
        });

    }

    /**
     * Unlike convertPurchases, a null list yields an empty list; items that fail to convert are
     * logged and skipped.
     */
    private List<GPCPaymentClientSkuDetails> convertSkuDetails(List<SkuDetails> list) {
        List<GPCPaymentClientSkuDetails> skuDetailsList = new ArrayList<>();
        if (list != null) {
            for (SkuDetails skuDetails : list) {
                try {
                    skuDetailsList.add(new GPCPaymentClientSkuDetails(skuDetails));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetailsList;
    }

    /**
     * Each delegate is released only if it was created; the helper is released through
     * disposeWhenFinished.
     */
    @Override
    public void destroy() {
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
        }
        if (purchasesQuerier != null) {
            purchasesQuerier.destroy();
        }
        if (purchaseConsumer != null) {
            purchaseConsumer.destroy();
        }
        if (skuDetailsQuerier != null) {
            skuDetailsQuerier.destroy();
        }
        unregisterBroadcastReceiver();
    }

    /**
     * Exceptions from unregistering are logged and swallowed, so destroy still completes.
     */
    private void unregisterBroadcastReceiver() {
        try {
            if (broadcastReceiver != null) {
                ModulesManager.getContext().unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "unregisterIabBroadcastReceiver!", e);
        }
    }

    /**
     * Returns false before init has created the helper, and otherwise returns whether the helper
     * handled this result, which is the path a launched purchase uses to report back.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null) {
            return false;
        }
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
