/*
 * Adapts the com.xiaomi.billingclient API, reached through XiaomiBillingManager, to the wrapper's
 * IGPCPaymentClient interface, turning vendor callbacks into wrapper listener calls that carry
 * GPCWrapperException results. init stores a listener and starts the billing connection, and the
 * manager answers through onBillingClientSetupFinished or onBillingClientSetupFail. purchaseFlow
 * lets only one purchase run at a time: purchaseState holds it and onPurchasesUpdated releases it.
 * Consumes are tracked per purchase token in two concurrent maps until onConsumeFinished. SKU
 * details are fetched in-app first, then subscriptions, before one combined answer.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.xiaomi;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.error.utils.GPCWrapperExceptionUtils;
import com.garbelix.wrapper.sdk.payment.GPCPayment;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.wrapper.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.xiaomi.billing.XiaomiBillingManager;
import com.garbelix.wrapper.util.GPCExcutor;
import com.garbelix.wrapper.util.LogUtils;
import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements both directions: the wrapper calls the IGPCPaymentClient methods, and
 * XiaomiBillingManager calls back through BillingUpdatesListener.
 */
public class XiaomiBillingPaymentClient implements IGPCPaymentClient, XiaomiBillingManager.BillingUpdatesListener {

    private static final String TAG = "XMPaymentClient";
    private Activity activity;
    private XiaomiBillingManager billingManager;
    /**
     * Pending consumes keyed by purchase token; an entry lives from consume until
     * onConsumeFinished removes it.
     */
    private ConcurrentHashMap<String, GPCPaymentClientPurchase> consumePurchases;
    /**
     * Listener for each pending consume, keyed by the same token as consumePurchases so both maps
     * can be cleared together.
     */
    private ConcurrentHashMap<String, GPCPaymentClientConsumePurchaseListener> consumePurchaseListeners;

    /**
     * Starts at 1; init sets it to 2 before connecting, setup success sets 3, and any setup
     * failure sets -1, which lets init run again.
     */
    private int initState = 1;
    private GPCPaymentClientInitializeListener initializedListener;

    /**
     * Set to 4 while a purchase flow runs and back to 5 when the purchase callback arrives; a
     * catch in purchaseFlow leaves it at -2.
     */
    private int purchaseState = 5;
    private GPCPaymentClientPurchasedListener purchasedListener;
    /**
     * Type tag applied to purchases returned by the running flow; purchaseFlow overwrites it with
     * the caller's salesType.
     */
    private String purchaseFlowType = "inapp";


    public XiaomiBillingPaymentClient(Activity activityRef) {
        this.activity = activityRef;
        consumePurchases = new ConcurrentHashMap<>();
        consumePurchaseListeners = new ConcurrentHashMap();
    }


    @Override
    public synchronized void init(boolean isNeedDisplayFloatViewForPayLoading, GPCPaymentClientInitializeListener listener) {
        LogUtils.w(TAG, "xiaomi enableFloatView：" + isNeedDisplayFloatViewForPayLoading);
        // A second init while setup is in progress (2) or already done (3) does not reconnect. It
        // reports no error to the new listener at once and leaves initializedListener unchanged.
        if (initState == 3
                || initState == 2) {
            LogUtils.w(TAG, "Developer Error!");
            onInitialized(listener, GPCWrapperException.noneException());
        } else {
            // The state and listener are stored before any connection work, so the setup callbacks
            // can find the listener even if they arrive early.
            initState = 2;
            initializedListener = listener;
            try {
                // The manager is built only on the first attempt; a retry after a failure (state
                // -1) reuses it and only restarts its service connection.
                if (billingManager == null) {
                    LogUtils.d(TAG, "create billingManager");
                    billingManager = new XiaomiBillingManager(activity, isNeedDisplayFloatViewForPayLoading, XiaomiBillingPaymentClient.this);
                } else {
                    LogUtils.d(TAG, "billingManager == null, retry  startServiceConnection");
                    billingManager.startServiceConnection();
                }
            } catch (Exception ex) {
                LogUtils.e(TAG, "init error!", ex);
                // A constructor or connection failure is reported like a setup failure, with the
                // IAB_SETUP ordinal, and moves the state to -1 so a later init can retry.
                initState = -1;
                onInitialized(initializedListener, GPCWrapperExceptionUtils.instantiatedGPCException(
                        "120303", "10",
                        GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
            }
        }
    }

    @Override
    public synchronized void purchaseFlow(String sku,
                                          String salesType,
                                          String displayDescription,
                                          String userId,
                                          String userAlias,
                                          int prorationMode,
                                          String oldSku,
                                          String oldPurchaseToken,
                                          String isVirtualResponse,
                                          String verticaPlayType,
                                          GPCPaymentClientPurchasedListener listener) {
        LogUtils.i(TAG, "purchaseFlow billingManager:" + billingManager);
        // A purchase already in flight makes the new caller receive a "-2" error directly, and the
        // stored listener is not replaced.
        if (purchaseState == 4) {
            listener.onPurchased(GPCWrapperException.exception("-2"), null);
        } else {
            // State, type and listener are saved before initiatePurchaseFlow so that
            // onPurchasesUpdated can use them when the result comes back.
            purchaseState = 4;
            purchaseFlowType = salesType;
            this.purchasedListener = listener;
            try {
                billingManager.initiatePurchaseFlow(sku, salesType, displayDescription, userId, userAlias, prorationMode,
                        oldSku, oldPurchaseToken, isVirtualResponse);
            } catch (Exception ex) {
                LogUtils.e(TAG, "purchaseFlow", ex);
                // Failure to start the flow, for example while billingManager is still null,
                // reaches the caller through the stored listener. The state is set to -2 rather
                // than 5, which still allows the next purchase.
                purchaseState = -2;
                onPurchasesUpdated(GPCWrapperExceptionUtils.instantiatedGPCException(
                        "120306", "10"),
                        null);
            }
        }
    }

    @Override
    public void queryPurchases(GPCPaymentClientQueryPurchasesListener listener) {
        LogUtils.i(TAG, "queryPurchases billingManager:" + billingManager);
        try {
            billingManager.queryPurchases(new XiaomiBillingManager.QueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(List<Purchase> purchaseList, List<Purchase> purchase2List) {
                    List<GPCPaymentClientPurchase> inappPurchaseList = new ArrayList();
                    if (purchaseList != null) {
                        inappPurchaseList.addAll(convertPurchases("inapp", purchaseList));
                    }
                    if (purchase2List != null) {
                        inappPurchaseList.addAll(convertPurchases("subs", purchase2List));
                    }
                    listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), inappPurchaseList);
                }

            });
        } catch (Exception ex) {
            // Any exception still counts as success, but the purchase list passed back is null
            // instead of empty.
            listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), null);
            LogUtils.e(TAG, "queryPurchases!", ex);
        }
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String developerPayload, GPCPaymentClientAcknowledgePurchaseListener listener) {
        LogUtils.i(TAG, "acknowledgePurchase billingManager:" + billingManager);
        LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.hashCode());
        LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase);
        LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.isAcknowledged());
        // An already acknowledged purchase succeeds at once without a call to the billing manager.
        if (purchase.isAcknowledged()) {
            LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!");
            listener.onAcknowledgeFinished(GPCWrapperException.noneException());
            return;
        }

        try {
            billingManager.acknowledgePurchaseAsync(purchase.getToken(), developerPayload
                    , new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Response code 0 counts as success. Any other code is passed on as a
                            // string with the debug message, e.g. code 7 becomes exception "7".
                            if (billingResult.getResponseCode() == 0) {
                                LogUtils.d(TAG, "acknowledge Purchase(" + purchase.getSku() + ") ok");
                                listener.onAcknowledgeFinished(GPCWrapperException.noneException());
                            } else {
                                LogUtils.d(TAG, "acknowledge Purchase(" + purchase.getSku() + ") fail");
                                listener.onAcknowledgeFinished(GPCWrapperException.exception("" + billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        }
                    });
        } catch (Exception ex) {
            LogUtils.e(TAG, "acknowledgePurchase!!", ex);
            listener.onAcknowledgeFinished(GPCWrapperException.exception("-1"));
        }
    }

    @Override
    public synchronized void consume(GPCPaymentClientPurchase purchase, String developerPayload,
                                     GPCPaymentClientConsumePurchaseListener listener) {
        LogUtils.i(TAG, "consume billingManager:" + billingManager);
        String token = purchase.getToken();
        // Only one consume per token can be pending. A repeat call for a token still in the map
        // does nothing, and its listener is never called.
        if (!consumePurchases.containsKey(token)) {
            // Both entries are stored before consumeAsync, so a callback that arrives at once,
            // even on the same thread, can still find them.
            consumePurchases.put(token, purchase);
            consumePurchaseListeners.put(token, listener);
            try {
                billingManager.consumeAsync(purchase.getToken(), developerPayload);
            } catch (Exception ex) {
                LogUtils.e(TAG, "consumeAsync!!", ex);
                // A failure to start the consume goes through the normal completion path with the
                // non-zero code 6. That path turns it into a "-1" error and clears both map
                // entries.
                onConsumeFinished(token, 6);
            }
        }

    }

    @Override
    public void querySkuDetails(List<String> inappSkuList, List<String> subSkuList, GPCPaymentClientQuerySkuDetailsResponseListener listener) {
        LogUtils.i(TAG, "querySkuDetails billingManager 2:" + billingManager);
        final List<GPCPaymentClientSkuDetails> retSkuDetailsList = new ArrayList<>();
        // Second stage: it adds subscription details to the shared list and then calls the
        // caller's listener exactly once, always with no error.
        final QuerySkuDetailsRunnable querySubSkuDetailsEndTask =
                new QuerySkuDetailsRunnable() {
                    @Override
                    public void run(List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null) {
                            retSkuDetailsList.addAll(convertSkuDetails("subs", skuDetailsList));
                        }
                        listener.onSkuDetailsResponse(GPCWrapperException.noneException(), retSkuDetailsList);
                    }
                };
        // First stage: it adds in-app details and then starts the subscription query, so the two
        // requests run one after the other, never in parallel.
        final QuerySkuDetailsRunnable querySkuDetailsTask =
                new QuerySkuDetailsRunnable() {
                    @Override
                    public void run(List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null) {
                            retSkuDetailsList.addAll(convertSkuDetails("inapp", skuDetailsList));
                        }
                        querySkuDetailsAsync("subs", subSkuList, querySubSkuDetailsEndTask);
                    }
                };
        // The chain starts here. If either stage fails, it passes a null list, which is skipped,
        // so the caller still gets whatever the other stage returned.
        querySkuDetailsAsync("inapp", inappSkuList, querySkuDetailsTask);
    }

    @Override
    public void destroy() {
        LogUtils.i(TAG, "destroy billingManager:" + billingManager);
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, since this client handles no activity results.
        return false;
    }

    /**
     * The first argument carries "inapp" or "subs" as passed by querySkuDetails, and moreSkus
     * carries the SKU ids to look up.
     */
    private void querySkuDetailsAsync(final String sku, final List<String> moreSkus,
                                      final QuerySkuDetailsRunnable executeWhenFinished) {
        LogUtils.i(TAG, "querySkuDetailsAsync billingManager 2:" + billingManager);
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // billingResult is not checked here; only the list, which may be null, moves on to
                // the next stage.
                excuteTaskWhenQueryFinished(executeWhenFinished, skuDetailsList);
            }
        };
        try {
            billingManager.querySkuDetailsAsync(sku, moreSkus, listener);
        } catch (Exception ex) {
            ex.printStackTrace();
            // When the request cannot be sent, the chain goes on with a null list, so
            // querySkuDetails never stalls.
            excuteTaskWhenQueryFinished(executeWhenFinished, null);
        }
    }

    private void excuteTaskWhenQueryFinished(QuerySkuDetailsRunnable executeWhenFinished,
                                             List<SkuDetails> skuDetailsList) {
        if (executeWhenFinished != null) {
            executeWhenFinished.run(skuDetailsList);
        }
    }


    /**
     * One step in the SKU-details chain, taking the list returned by the previous query.
     */
    private interface QuerySkuDetailsRunnable {
        void run(List<SkuDetails> skuDetailsList);
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Called by the manager when the connection succeeds; it reports to the listener saved by
        // init.
        initState = 3;
        onInitialized(initializedListener, GPCWrapperException.noneException());
    }


    @Override
    public void onBillingClientSetupFail() {
        initState = -1;
        onInitialized(initializedListener,
                GPCWrapperExceptionUtils.instantiatedGPCException("120303",
                        "10", GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
    }

    /**
     * Runs the listener callback on GPCExcutor. If handing the task to the executor throws, the
     * callback runs on the current thread, so the caller is told either way. A null listener is
     * skipped.
     */
    private void onInitialized(final GPCPaymentClientInitializeListener listener,
                               final GPCWrapperException exception) {
        try {
            GPCExcutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInitialized(exception);
                    }
                }
            });
        } catch (Throwable t) {
            if (listener != null) {
                listener.onInitialized(exception);
            }
        }

    }

    /**
     * Delivers the result to the listener saved by purchaseFlow; if no purchase was ever started,
     * the result is dropped.
     */
    private void onPurchasesUpdated(final GPCWrapperException error,
                                    final List<GPCPaymentClientPurchase> purchaseList) {
        if (purchasedListener != null) {
            LogUtils.d(TAG, "purchasedListener != null");
            purchasedListener.onPurchased(error, purchaseList);
        }
    }

    @Override
    public void onConsumeFinished(String purchaseToken, int result) {
        // Removing the listener first makes the callback one-shot. A second result for the same
        // token, or a token never passed to consume, finds nothing and is ignored.
        GPCPaymentClientConsumePurchaseListener listener = consumePurchaseListeners.remove(purchaseToken);
        if (listener != null) {
            // The purchase entry is removed only when a listener was found. Both maps are written
            // together in consume, so they stay in step.
            GPCPaymentClientPurchase purchase = consumePurchases.remove(purchaseToken);
            if (result == 0) {
                listener.onConsumeFinished(GPCWrapperException.noneException(), purchase);
            } else {
                listener.onConsumeFinished(GPCWrapperException.exception("-1"), purchase);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, String debugMessage, List<Purchase> purchases) {
        // 处理支付回调结果
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                LogUtils.d(TAG, "Purchase isAcknowledged:" + purchase.isAcknowledged());
            }
        }
        // Success needs code 0 and at least one purchase. Code 0 with a null or empty list falls
        // through to the final branch and is reported as exception "0".
        if (responseCode == 0
                && purchases != null && purchases.size() > 0) {
            LogUtils.d(TAG, "Purchase successful try to post to gpc");
            onPurchasesUpdated(GPCWrapperException.noneException(), convertPurchases(purchaseFlowType, purchases));
        } else if (responseCode == 1) {
            onPurchasesUpdated(GPCWrapperException.exception("-3", "USER_CANCELED"), null);
        } else {
            onPurchasesUpdated(GPCWrapperException.exception("" + responseCode, debugMessage), null);
        }
        // The state is reset after every outcome, which unlocks purchaseFlow for the next
        // purchase.
        purchaseState = 5;
    }


    private List<GPCPaymentClientPurchase> convertPurchases(String type, List<Purchase> purchases) {
        List<GPCPaymentClientPurchase> result = new ArrayList<>();
        // Each purchase is converted on its own, so one failure drops only that item. For example,
        // an empty getSkus() list makes get(0) throw, and that purchase is left out.
        for (Purchase purchase : purchases) {
            try {
                LogUtils.e(TAG, "Purchase " + purchase.hashCode());
                LogUtils.e(TAG, "Purchase " + purchase);
                LogUtils.e(TAG, "Purchase " + purchase.getSkus().get(0) + " isAcknowledged:" + purchase.isAcknowledged());
                result.add(new GPCPaymentClientPurchase(type, purchase));
            } catch (Exception ex) {
                LogUtils.e(TAG, "Convert Purchases", ex);
            }
        }
        return result;
    }

    private List<GPCPaymentClientSkuDetails> convertSkuDetails(String type, List<SkuDetails> skuDetails) {
        List<GPCPaymentClientSkuDetails> result = new ArrayList<>();
        // As in convertPurchases, a SKU-details item that throws during conversion is logged and
        // skipped, and the rest are still returned.
        for (SkuDetails item : skuDetails) {
            try {
                result.add(new GPCPaymentClientSkuDetails(type, item));
            } catch (Exception ex) {
                LogUtils.e(TAG, "Convert SkuDetails", ex);
            }
        }
        return result;
    }

}
