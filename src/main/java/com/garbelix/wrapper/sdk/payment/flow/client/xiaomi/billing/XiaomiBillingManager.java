/*
 * Wraps the Xiaomi billing client for one Android activity: it connects to the billing service,
 * looks up product details, launches purchases, consumes tokens and lists owned purchases, and
 * reports results to a BillingUpdatesListener or to listeners passed per call. Each request method
 * hands its work to executeServiceRequest, which runs it at once when mIsServiceConnected is true
 * and otherwise first calls startServiceConnection. The connection callback sets
 * mIsServiceConnected and mBillingClientResponseCode, the shared state that later requests check.
 * Product details from every successful query are merged into skuDetailsListCache by SKU, and the
 * purchase flow falls back on that cache when a fresh lookup lacks the wanted SKU. Purchase
 * results from the client arrive in onPurchasesUpdated, and lookup failures in the purchase flow
 * are routed through the same method.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.xiaomi.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.payment.flow.client.google.billing.BillingObfuscatedV2Helper;
import com.garbelix.wrapper.util.GPCExcutor;
import com.garbelix.wrapper.util.LogUtils;
import com.xiaomi.billingclient.api.AcknowledgePurchaseResponseListener;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so purchase results from
 * launchBillingFlow come back to onPurchasesUpdated here.
 */
public class XiaomiBillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "XiaomiBillingManager";
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final Activity mActivity;
    private final List<Purchase> mPurchases = new ArrayList<>();
    private BillingClient mBillingClient;
    /**
     * Set only by the connection callbacks in startServiceConnection; request runnables read it to
     * decide whether to run now or reconnect first, and some check it again because they may run
     * after a failed connection.
     */
    private boolean mIsServiceConnected;
    /**
     * Holds the response code of the most recent setup attempt, or -1 until the first
     * onBillingSetupFinished arrives; a disconnect does not change it.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Holds at most one SkuDetails per SKU string; cacheSkuDetailsList replaces an entry with a
     * matching SKU instead of adding a duplicate.
     */
    private List<SkuDetails> skuDetailsListCache = new ArrayList<>();

    public interface QueryPurchasesListener {
        void onQueryPurchasesFinished(List<Purchase> inAppPurchases, List<Purchase> subPurchases);
    }

    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    /**
     * Created lazily by the first consumeAsync call; it holds tokens whose consume is in flight so
     * a repeated request for the same token is dropped.
     */
    private Set<String> mTokensToBeConsumed;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onBillingClientSetupFail();
        void onConsumeFinished(String token, int result);
        void onPurchasesUpdated(int responseCode, String message, List<Purchase> purchases);
    }

    /**
     * The float view is enabled before the connection starts, and the connection is started right
     * away, so onBillingClientSetupFinished or onBillingClientSetupFail may fire once construction
     * is complete.
     */
    public XiaomiBillingManager(Activity activity, boolean isEnableFloatView, BillingUpdatesListener updatesListener) {
        LogUtils.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        if (isEnableFloatView) {
            mBillingClient.enableFloatView(activity);
        }
        LogUtils.d(TAG, "Starting setup.");
        startServiceConnection(new Runnable() {
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFail();
            }
        });
    }

    /**
     * Same success and failure callbacks as the constructor, for callers that need to reconnect
     * after a disconnect or a failed setup.
     */
    public void startServiceConnection() {
        startServiceConnection(new Runnable() {
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFail();
            }
        });
    }

    /**
     * Forwards the code, debug message and purchases unchanged; purchases may be null, as when
     * startPurchaseFlow reports a missing SKU through this method.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.i(TAG, "onPurchasesUpdated:" + billingResult.getDebugMessage());
        mBillingUpdatesListener.onPurchasesUpdated(billingResult.getResponseCode(), billingResult.getDebugMessage(), purchases);
    }

    /**
     * Passes null for oldSkus and reorders the arguments to match the other overload; accountId is
     * passed along but that overload does not use it for the billing parameters.
     */
    public void initiatePurchaseFlow(final String sku, final String skuType, final String skuPrice, final String currencyCode, final String sign, final int replaceProrationMode, final String accountId, final String orderId, final String developerPayload) {
        initiatePurchaseFlow(sku, skuPrice, currencyCode, sign, null, skuType, replaceProrationMode, accountId, orderId, developerPayload);
    }

    /**
     * The lookup runs up to two queries: if the first response lacks skuId, the same query is sent
     * once more, and startPurchaseFlow then tries the cache before giving up. No further retry
     * happens after the second response.
     */
    public void initiatePurchaseFlow(final String skuId, final String skuPrice, final String currencyCode, final String sign, final ArrayList<String> oldSkus, final String billingType, final int replaceProrationMode, final String accountId, final String orderId, final String developerPayload) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                List<String> skuIds = new ArrayList<String>();
                skuIds.add(skuId);
                SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        LogUtils.d(TAG, "initiatePurchaseFlow-querySkuDetailsAsync:" + result.getDebugMessage() + ",code:" + result.getResponseCode());
                        // Returns null both when the list is null or empty and when no entry has
                        // this SKU, and either case triggers the second query.
                        SkuDetails details = findSkuDetails(skuDetailsList, skuId);
                        if (details == null) {
                            querySkuDetailsAsync(billingType, skuIds, new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                                    SkuDetails details = findSkuDetails(skuDetailsList, skuId);
                                    // The result from the second query is passed on so that, if
                                    // the SKU is still missing, the failure reported to the
                                    // listener carries that response's code and message.
                                    startPurchaseFlow(details, skuId, skuPrice, currencyCode, sign, replaceProrationMode, developerPayload, orderId, result);
                                }
                            });
                        } else {
                            startPurchaseFlow(details, skuId, skuPrice, currencyCode, sign, replaceProrationMode, developerPayload, orderId, result);
                        }
                    }
                };
                querySkuDetailsAsync(billingType, skuIds, skuDetailsResponseListener);
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Matches on the exact SKU string through TextUtils.equals, which treats two nulls as equal,
     * and returns the first match in list order.
     */
    private SkuDetails findSkuDetails(List<SkuDetails> skuDetailsList, String skuId) {
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (TextUtils.equals(skuId, skuDetails.getSku())) {
                    LogUtils.d(TAG, "Launching in-app purchase flow. find SKU? " + skuDetails);
                    return skuDetails;
                }
            }
        }
        return null;
    }

    private void startPurchaseFlow(SkuDetails details, String skuId, String skuPrice, String currencyCode, String sign, int replaceProrationMode, String developerPayload, String orderId, BillingResult result) {
        if (details == null) {
            // Falls back to details cached by any earlier query, so a purchase can still start
            // when the current lookup returned nothing for this SKU.
            details = getSkuDetailsFromCache(skuId);
        }
        if (details != null) {
            BillingObfuscatedV2Helper.Obfuscated obfuscated = BillingObfuscatedV2Helper.encryptPayload(developerPayload, orderId);
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setObfuscatedAccountId(obfuscated.accountId).setObfuscatedProfileId(obfuscated.profileId).setSkuDetails(details);
            mBillingClient.launchBillingFlow(mActivity, builder.build());
        } else {
            // Builds a failure result from the last query's code and message with the SKU
            // appended; for example a message of "OK" and SKU "gem_100" gives "OK not find
            // gem_100", delivered with null purchases.
            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(result.getResponseCode()).setDebugMessage(result.getDebugMessage() + " not find " + skuId).build(), null);
        }
    }

    /**
     * Linear scan of the cache by SKU string; returns null when the cache is empty or holds no
     * match.
     */
    private SkuDetails getSkuDetailsFromCache(String skuId) {
        for (SkuDetails skuDetails : skuDetailsListCache) {
            if (TextUtils.equals(skuId, skuDetails.getSku())) {
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * A null list leaves the cache unchanged; each entry is matched to the cache by SKU, so a
     * newer query's details replace older ones for the same product.
     */
    private void cacheSkuDetailsList(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (contain(skuDetails)) {
                    replace(skuDetails);
                } else {
                    add(skuDetails);
                }
            }
        }
    }

    /**
     * Compares SKU strings only, not whole SkuDetails objects, so two details for one SKU count as
     * the same entry.
     */
    private boolean contain(SkuDetails details) {
        for (SkuDetails skuDetails : skuDetailsListCache) {
            if (TextUtils.equals(details.getSku(), skuDetails.getSku())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The break right after remove and add stops the for-each loop before its iterator advances
     * over the changed list; the new details go to the end of the cache rather than into the old
     * slot.
     */
    private void replace(SkuDetails details) {
        for (SkuDetails skuDetails : skuDetailsListCache) {
            if (TextUtils.equals(details.getSku(), skuDetails.getSku())) {
                skuDetailsListCache.remove(skuDetails);
                skuDetailsListCache.add(details);
                break;
            }
        }
    }

    private void add(SkuDetails details) {
        skuDetailsListCache.add(details);
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * The client is ended and cleared only when it reports ready; otherwise the reference is kept
     * and mIsServiceConnected is not changed here.
     */
    public void destroy() {
        LogUtils.d(TAG, "Destroying the manager.");
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Requires a non-empty SKU list and a type of exactly "inapp" or "subs"; for example ("subs",
     * ["a"]) gives true, while ("", ["a"]) and ("inapp", []) give false.
     */
    public boolean isValidQuerySkuDetailsParams(String billingType, List<String> skuIds) {
        if (skuIds != null && skuIds.size() > 0) {

            LogUtils.d(TAG, "itemType :" + billingType);
            if (TextUtils.isEmpty(billingType) || (!TextUtils.equals(billingType, "inapp") && !TextUtils.equals(billingType, "subs"))) {
                LogUtils.d(TAG, "TextUtils.isEmpty(itemType) || (!TextUtils.equals(itemType, SkuType.INAPP) && !TextUtils.equals(itemType, SkuType.SUBS))");
                return false;
            } else {
                return true;
            }
        } else {
            LogUtils.d(TAG, "skuList == null || skuList.size() <= 0");
            return false;
        }
    }

    public void querySkuDetailsAsync(final String billingType, final List<String> skuIds, final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            public void run() {
                // Needed because executeServiceRequest also runs this runnable after a failed
                // connection attempt; the listener then gets code 6 and null details instead of a
                // call on a disconnected client.
                if (!mIsServiceConnected) {
                    BillingResult result = BillingResult.newBuilder().setResponseCode(6).setDebugMessage("querySkuDetailsAsync skuList is  not mIsServiceConnected").build();
                    listener.onSkuDetailsResponse(result, null);
                } else {
                    if (isValidQuerySkuDetailsParams(billingType, skuIds)) {
                        for (String sku : skuIds) {
                            LogUtils.d(TAG, "querySkuDetailsAsync sku:" + sku);
                        }
                        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                        builder.setSkusList(skuIds).setType(billingType);
                        try {
                            mBillingClient.querySkuDetailsAsync(builder.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                                         List<SkuDetails> skuDetailsList) {
                                            LogUtils.d(TAG, "querySkuDetailsAsync:" + billingResult.getDebugMessage());
                                            // Successful or not, the returned list is merged into
                                            // the cache before the caller's listener runs, so the
                                            // caller can already rely on getSkuDetailsFromCache.
                                            cacheSkuDetailsList(skuDetailsList);
                                            listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                                        }
                                    });
                        } catch (Exception e) {
                            LogUtils.e(TAG, "querySkuDetailsAsync!", e);
                            BillingResult result = BillingResult.newBuilder().setResponseCode(6).setDebugMessage("querySkuDetailsAsync exception").build();
                            listener.onSkuDetailsResponse(result, null);
                        }
                    } else {
                        LogUtils.d(TAG, "!isValidQuerySkuDetailsParams!");
                        BillingResult result = BillingResult.newBuilder().setResponseCode(6).setDebugMessage("querySkuDetailsAsync skuList is null").build();
                        listener.onSkuDetailsResponse(result, null);
                    }
                }
            }
        };
        executeServiceRequest(queryRequest);
    }

    /**
     * purchaseToken and msg are not used; the runnable still goes through executeServiceRequest,
     * so a reconnect attempt may happen before the listener is called.
     */
    public void acknowledgePurchaseAsync(final String purchaseToken, final String msg, final AcknowledgePurchaseResponseListener listener) {
        // Acknowledgement always reports success
        Runnable acknowledgeRunnable = new Runnable() {
            @Override
            public void run() {
                BillingResult result = BillingResult.newBuilder().setResponseCode(0).build();
                listener.onAcknowledgePurchaseResponse(result);
            }
        };
        executeServiceRequest(acknowledgeRunnable);
    }

    public void consumeAsync(final String purchaseToken, final String message) {
        // Only a token still in the set is skipped; once its response arrives the token is
        // removed, and a later call for it consumes again.
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            LogUtils.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        mTokensToBeConsumed.add(purchaseToken);
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                LogUtils.d(TAG, "consumeAsync:" + result.getDebugMessage());
                // Removes the token the client reports back, which in the exception path below is
                // the same token that was added.
                mTokensToBeConsumed.remove(purchaseToken);
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, result.getResponseCode());
            }
        };
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    mBillingClient.consumeAsync(purchaseToken, onConsumeListener);
                } catch (Exception e) {
                    LogUtils.e(TAG, "consumeAsync!!", e);
                    BillingResult result = BillingResult.newBuilder().setResponseCode(6).setDebugMessage("consumeAsync exception").build();
                    // Routes the failure through the same listener so the token leaves the pending
                    // set and onConsumeFinished still fires with code 6.
                    onConsumeListener.onConsumeResponse(result, purchaseToken);
                }
            }
        });
    }

    /**
     * Returns -1 before the first setup completes; it is written after the success or failure
     * callback runs, so code inside those callbacks still sees the previous value.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    // Signatures are not checked on the client
    private boolean verifyValidSignature(String signedData, String signature) {
        return true;
    }

    /**
     * Always true, so queryPurchases always takes the subscription branch and its listener never
     * gets the null list from the else branch.
     */
    public boolean areSubscriptionsSupported() {
        return true;
    }

    /**
     * The listener gets one callback: both lists after the in-app and subscription queries finish
     * in sequence, the in-app list with null when the subscription query throws, or two nulls when
     * the service is not connected or the in-app query throws.
     */
    public void queryPurchases(final QueryPurchasesListener listener) {
        final Runnable querySubsRequest = new Runnable() {
            public void run() {
                final long startTime = System.currentTimeMillis();
                final List<Purchase> inAppPurchases = new ArrayList<Purchase>();
                final List<Purchase> subPurchases = new ArrayList<Purchase>();
                try {
                    mBillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                            // The elapsed time runs from when the request starts on the executor,
                            // so it covers only the in-app query round trip.
                            LogUtils.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
                            // A null or empty response leaves the list empty rather than null, so
                            // a successful query with no purchases yields an empty list.
                            if (list != null && list.size() > 0) {
                                inAppPurchases.addAll(list);
                            }
                            try {
                                if (areSubscriptionsSupported()) {
                                    // Started only inside the in-app callback, so the two queries
                                    // never overlap and the in-app list is complete before
                                    // subscriptions are added.
                                    mBillingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                                            LogUtils.i(TAG, "Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
                                            LogUtils.i(TAG, "Querying subscriptions result code: " + result.getResponseCode());
                                            if (list != null && list.size() > 0) {
                                                subPurchases.addAll(list);
                                            }
                                            // Reached only from the subscription response, so the
                                            // listener is called once and after both lists have
                                            // been filled.
                                            listener.onQueryPurchasesFinished(inAppPurchases, subPurchases);
                                        }
                                    });
                                } else {
                                    listener.onQueryPurchasesFinished(inAppPurchases, null);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "queryPurchases(SUBS)!", e);
                                listener.onQueryPurchasesFinished(inAppPurchases, null);
                            }
                        }
                    });

                } catch (Exception e) {
                    LogUtils.e(TAG, "queryPurchases(INAPP)!", e);
                    listener.onQueryPurchasesFinished(null, null);
                }
            }
        };

        Runnable querierRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mIsServiceConnected) {
                        // The request is handed to GPCExcutor instead of being run in place, so
                        // the queries start from that executor rather than from the caller or the
                        // connection callback.
                        GPCExcutor.instance().execute(querySubsRequest);
                    } else {
                        // Needed because executeServiceRequest also runs this runnable after a
                        // failed connection attempt; the caller then gets two nulls.
                        listener.onQueryPurchasesFinished(null, null);
                    }
                } catch (Exception e) {
                    listener.onQueryPurchasesFinished(null, null);
                }
            }
        };
        executeServiceRequest(querierRunnable);
    }

    /**
     * Either runnable may be null. On setup, code 0 sets mIsServiceConnected and runs
     * executeOnSuccess, and any other code clears it and runs executeOnFail. A later disconnect
     * clears the flag and runs executeOnFail again.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFail) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int responseCode = result.getResponseCode();
                LogUtils.d(TAG, "Setup finished. Response message: " + result.getDebugMessage());
                LogUtils.d(TAG, "Setup finished. Response code: " + responseCode);
                if (responseCode == 0) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) executeOnSuccess.run();
                } else {
                    mIsServiceConnected = false;
                    if (executeOnFail != null) executeOnFail.run();
                }
                // Recorded after the callbacks for every setup result, success or not, so
                // getBillingClientResponseCode reflects the latest attempt.
                mBillingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.d(TAG, "onBillingServiceDisconnected");
                mIsServiceConnected = false;
                // Runs the same failure runnable given at connect time, so a disconnect after a
                // good setup also invokes it.
                if (executeOnFail != null) executeOnFail.run();
            }
        });
    }

    // Runs the request now, or after a connection attempt whether it succeeds or fails
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            LogUtils.d(TAG, "executeServiceRequest mIsServiceConnected!");
            runnable.run();
        } else {
            LogUtils.d(TAG, "executeServiceRequest !mIsServiceConnected");
            // The same runnable is given as both success and failure action, so the runnable has
            // to check mIsServiceConnected itself if it must not touch a disconnected client.
            startServiceConnection(runnable, runnable);
        }
    }
}
