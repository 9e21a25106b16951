/*
 * Wraps a Google Play BillingClient so an app can set up the billing connection, look up product
 * details, launch purchases and subscription replacements, acknowledge or consume purchases, and
 * list owned in-app and subscription purchases. Every request is routed through
 * executeServiceRequest, which runs it at once while mIsServiceConnected is true and otherwise
 * reconnects first. Results go back through BillingUpdatesListener for setup, purchase updates and
 * consumption, or through per-call listeners for details, acknowledgement and purchase queries.
 * Product details from each successful query are kept in skuDetailsListCache, and
 * startPurchaseFlow falls back on that cache when a fresh lookup does not return the product.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garbelix.wrapper.util.GPCExcutor;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Filled only by handlePurchase, which appends each purchase that passes the signature check.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    /**
     * Built in the constructor and set to null by destroy, after which any request that reaches it
     * would throw.
     */
    private BillingClient mBillingClient;
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    /**
     * Holds the response code of the most recent setup attempt; it stays at -1 until the first
     * onBillingSetupFinished arrives.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Gates executeServiceRequest: true only after a setup that returned OK, and cleared by a
     * failed setup or a service disconnect.
     */
    private boolean mIsServiceConnected;
    /**
     * Purchase tokens with a consume request in flight; created lazily by the first consumeAsync
     * call.
     */
    private Set<String> mTokensToBeConsumed;

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Holds at most one ProductDetails per product id, since cacheSkuDetailsList swaps out any
     * entry that has the same id.
     */
    private List<ProductDetails> skuDetailsListCache = new ArrayList<>();

    /**
     * Registers this object as the purchase listener, then starts connecting at once, so the
     * caller's listener may get a setup callback soon after construction.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        LogUtils.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // enablePendingPurchases lets the client deliver purchases whose payment is still pending,
        // rather than only completed ones.
        mBillingClient  = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        LogUtils.d(TAG, "Starting setup.");
        startServiceConnection(new Runnable() {
            @Override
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
     * Re-runs setup with the same callbacks the constructor uses, for callers that need to
     * reconnect by hand.
     */
    public void startServiceConnection() {
        startServiceConnection(new Runnable() {
            @Override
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
     * Forwards the code, message and list unchanged; the list can be null, for example when
     * startPurchaseFlow reports a product it could not find.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        LogUtils.i(TAG, "onPurchasesUpdated:" + billingResult.getDebugMessage());
        mBillingUpdatesListener.onPurchasesUpdated(billingResult.getResponseCode(), billingResult.getDebugMessage(), list);
    }

    /**
     * Passes null for oldSkus and moves skuType into the billingType position, so both overloads
     * end up in the same flow.
     */
    public void initiatePurchaseFlow(final String skuId, final String skuType, final String offerToken, final String orderId, final String oldPurchaseToken, final int replaceProrationMode, final String extraInfo, final String developerPayload) {
        initiatePurchaseFlow(skuId, offerToken, orderId, oldPurchaseToken, null, skuType, replaceProrationMode, extraInfo, developerPayload);
    }

    /**
     * Looks up the product's details and launches the purchase; if the first lookup does not
     * contain skuId, it queries once more and lets startPurchaseFlow fall back on the cache or
     * report the failure.
     */
    public void initiatePurchaseFlow(final String skuId, final String offerToken, final String orderId, final String oldPurchaseToken, final ArrayList<String> oldSkus,
                                     final @BillingClient.SkuType String billingType, final int replaceProrationMode, final String extraInfo, final String developerPayload) {
        executeServiceRequest(new Runnable() {
            @Override public void run() {
                LogUtils.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);
                ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        LogUtils.d(TAG, "initiatePurchaseFlow-querySkuDetailsAsync:" + billingResult.getDebugMessage() + ",code:" + billingResult.getResponseCode());
                        // The list can be null when the query fails or the parameters are invalid,
                        // and findSkuDetails then returns null.
                        ProductDetails skuDetails = findSkuDetails(productDetailsList, skuId);
                        if (null != skuDetails) {
                            startPurchaseFlow(skuDetails, skuId, offerToken, orderId, oldPurchaseToken, replaceProrationMode, developerPayload, billingResult);
                        } else {
                            // The retry uses the same type and single-id list; a second miss is
                            // not retried again but handed on as null.
                            querySkuDetailsAsync(billingType, skuList, new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                    ProductDetails skuDetails = findSkuDetails(productDetailsList, skuId);
                                    startPurchaseFlow(skuDetails, skuId, offerToken, orderId, oldPurchaseToken, replaceProrationMode, developerPayload, billingResult);
                                }
                            });
                        }
                    }
                };
                querySkuDetailsAsync(billingType, skuList, listener);
            }
        });
    }

    /**
     * Returns the first entry whose product id equals skuId, or null for a null or empty list or
     * when nothing matches.
     */
    private ProductDetails findSkuDetails(List<ProductDetails> productDetailsList, String skuId) {
        ProductDetails resultSku = null;
        if (null != productDetailsList && productDetailsList.size() > 0) {
            for (ProductDetails productDetails : productDetailsList) {
                if (TextUtils.equals(skuId, productDetails.getProductId())) {
                    resultSku = productDetails;
                    LogUtils.d(TAG, "Launching in-app purchase flow. find SKU? " + resultSku);
                    break;
                }
            }
        }
        return resultSku;
    }

    /**
     * billingResult is only used to build the failure report when no details can be found, either
     * passed in or in the cache.
     */
    private void startPurchaseFlow(ProductDetails skuDetails, String skuId, String offerToken, String orderId, String oldPurchaseToken, int replaceProrationMode, String developerPayload, BillingResult billingResult) {
        if (null == skuDetails) {
            // The cache can hold the product from any earlier querySkuDetailsAsync call, even when
            // the current lookup failed.
            skuDetails = getSkuDetailsFromCache(skuId);
        }
        if (null != skuDetails) {
            // A helper turns developerPayload and orderId into the account and profile ids that
            // are attached to the purchase.
            BillingObfuscatedHelper.Obfuscated obfuscated = BillingObfuscatedHelper.encryptPayload(developerPayload, orderId);
            BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
            // An offer token is set only when one is given; an empty or null token leaves the
            // builder without it.
            if (!TextUtils.isEmpty(offerToken)) {
                LogUtils.d(TAG, "startPurchaseFlow offerToken.");
                builder.setOfferToken(offerToken);
            } else {
                LogUtils.d(TAG, "startPurchaseFlow offerToken none.");
            }
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(builder.setProductDetails(skuDetails).build());
            BillingFlowParams.Builder reqBuilder = BillingFlowParams.newBuilder();
            reqBuilder.setObfuscatedAccountId(obfuscated.accountId).setObfuscatedProfileId(obfuscated.profileId).setProductDetailsParamsList(productDetailsParamsList);
            // Only when an old purchase token is given does the request become a subscription
            // replacement, and only then is replaceProrationMode used.
            if (!TextUtils.isEmpty(oldPurchaseToken)) {
                LogUtils.d(TAG, "startPurchaseFlow replaceProrationMode:" + replaceProrationMode);
                reqBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).setReplaceProrationMode(replaceProrationMode).build());
            }
            // The result of launching arrives later through onPurchasesUpdated, not as a return
            // value here.
            mBillingClient.launchBillingFlow(mActivity, reqBuilder.build());
        } else {
            // The response code is copied from the last details query and the message gets " not
            // find <skuId>" appended, so the caller can see which product was missing.
            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(billingResult.getResponseCode()).setDebugMessage(billingResult.getDebugMessage() + " not find " + skuId).build(), null);
        }
    }

    /**
     * Linear scan by product id; returns null when the cache has no entry for skuId.
     */
    private ProductDetails getSkuDetailsFromCache(String skuId) {
        for (ProductDetails productDetails : skuDetailsListCache) {
            if (TextUtils.equals(skuId, productDetails.getProductId())) {
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Called with every details response, successful or not; a null list leaves the cache
     * unchanged.
     */
    private void cacheSkuDetailsList(List<ProductDetails> productDetailsList) {
        if (null != productDetailsList) {
            for (ProductDetails productDetails : productDetailsList) {
                if (contain(productDetails)) {
                    replace(productDetails);
                } else {
                    add(productDetails);
                }
            }
        }
    }

    private boolean contain(ProductDetails productDetails) {
        for (ProductDetails productDetails1 : skuDetailsListCache) {
            if (TextUtils.equals(productDetails.getProductId(), productDetails1.getProductId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the old entry and appends the new one, so an updated product moves to the end of the
     * list.
     */
    private void replace(ProductDetails productDetails) {
        for (ProductDetails productDetails1 : skuDetailsListCache) {
            if (TextUtils.equals(productDetails.getProductId(), productDetails1.getProductId())) {
                // Leaving the loop with break straight after remove keeps the iterator from
                // advancing over a list that has just been changed.
                skuDetailsListCache.remove(productDetails1);
                skuDetailsListCache.add(productDetails);
                break;
            }
        }
    }

    private void add(ProductDetails productDetails) {
        skuDetailsListCache.add(productDetails);
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * The client is ended and set to null only while it reports itself ready; otherwise the
     * reference is kept.
     */
    public void destroy() {
        LogUtils.d(TAG, "Destroying the manager.");
        if (null != mBillingClient && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Accepts the request only when the id list has at least one entry and the type is exactly the
     * INAPP or SUBS constant; any other string, such as an empty one, is rejected.
     */
    public boolean isValidQuerySkuDetailsParams (@BillingClient.SkuType String itemType, List<String> skuList) {
        if (null != skuList && skuList.size() > 0) {
            LogUtils.d(TAG, "itemType :" + itemType);
            if (!TextUtils.isEmpty(itemType) && (TextUtils.equals(itemType, BillingClient.SkuType.INAPP) || TextUtils.equals(itemType, BillingClient.SkuType.SUBS))) {
                return true;
            } else {
                LogUtils.d(TAG, "TextUtils.isEmpty(itemType) || (!TextUtils.equals(itemType, SkuType.INAPP) && !TextUtils.equals(itemType, SkuType.SUBS))");
                return false;
            }
        } else {
            LogUtils.d(TAG, "skuList == null || skuList.size() <= 0");
            return false;
        }
    }

    /**
     * The listener is always called exactly once per request: with the real response, or with
     * ERROR and a null list when the parameters are invalid or the client throws.
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList, final ProductDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Each id in skuList becomes one product entry with the same type, so one call
                // cannot mix in-app and subscription ids.
                if (isValidQuerySkuDetailsParams(itemType, skuList)) {
                    List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                    for (String id : skuList) {
                        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(itemType).build());
                    }
                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                    try {
                        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                LogUtils.d(TAG, "querySkuDetailsAsync:" + billingResult.getDebugMessage());
                                // Caching comes before the listener runs, so a caller that falls
                                // back on the cache inside the callback already sees these
                                // entries.
                                cacheSkuDetailsList(productDetailsList);
                                listener.onProductDetailsResponse(billingResult, productDetailsList);
                            }
                        });
                    } catch (Exception e) {
                        // A thrown exception is turned into an ERROR result so the caller still
                        // gets its callback.
                        LogUtils.e(TAG, "querySkuDetailsAsync!", e);
                        BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).setDebugMessage("querySkuDetailsAsync exception").build();
                        listener.onProductDetailsResponse(billingResult, null);
                    }
                } else {
                    LogUtils.d(TAG, "!isValidQuerySkuDetailsParams!");
                    BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).setDebugMessage("querySkuDetailsAsync skuList is null").build();
                    listener.onProductDetailsResponse(billingResult, null);
                }
            }
        });
    }

    /**
     * Sends the acknowledgement for purchaseToken; the listener gets the client's response, or
     * ERROR when building or sending the request throws.
     */
    public void acknowledgePurchaseAsync(final String purchaseToken, final String developerPayload, final AcknowledgePurchaseResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchaseToken);
                    if (!TextUtils.isEmpty(developerPayload)) {
                    }
                    AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                } catch (Exception e) {
                    LogUtils.e(TAG, "acknowledgePurchaseAsync!!", e);
                    BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).setDebugMessage("acknowledgePurchaseAsync exception").build();
                    listener.onAcknowledgePurchaseResponse(billingResult);
                }
            }
        });
    }

    /**
     * Handle consumption all in one method.
     * @param purchaseToken Purchase token
     */
    public void consumeAsync(final String purchaseToken, final String developerPayload) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            // On the first call the new set is empty, so no membership check is needed before
            // adding the token.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            LogUtils.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is marked before the request is queued, so a second call that arrives while
        // reconnecting is skipped.
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.d(TAG, "consumeAsync:" + billingResult.getDebugMessage());
                // The token is removed on success and failure alike, so a failed consume can be
                // requested again.
                mTokensToBeConsumed.remove(purchaseToken);
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
            }
        };

        // The response, or an ERROR result if sending throws, reaches
        // BillingUpdatesListener.onConsumeFinished with the token.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                    builder.setPurchaseToken(purchaseToken);
                    if (!TextUtils.isEmpty(developerPayload)) {
                    }
                    // Build consume params.
                    ConsumeParams params = builder.build();
                    // Consume purchases async.
                    mBillingClient.consumeAsync(params, onConsumeListener);
                } catch (Exception e) {
                    LogUtils.e(TAG, "consumeAsync!!", e);
                    BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).setDebugMessage("consumeAsync exception").build();
                    onConsumeListener.onConsumeResponse(billingResult, purchaseToken);
                }
            }
        });
    }

    /**
     * Returns -1 until setup has reported once; after that, the code from the latest
     * onBillingSetupFinished.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Handles the purchase
     * <p>Note: the purchase is kept only if {@link #verifyValidSignature(String, String)} accepts it.
     * </p>
     * @param purchase Purchase to be handled
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            LogUtils.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        LogUtils.d(TAG, "Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    /**
     * Asks the client whether subscriptions are supported and treats any code other than OK as
     * unsupported, logging that code.
     */
    public boolean areSubscriptionsSupported () {
        int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            LogUtils.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Handle a callback that purchases were queried from the Billing library
     */
    public interface QueryPurchasesListener {
        /**
         * inAppPurchaseList and subscriptionsList are empty, not null, when nothing is owned; null
         * means that kind of query failed or was not run.
         */
        void onQueryPurchasesFinished(List<Purchase> inAppPurchaseList, List<Purchase> subscriptionsList);
    }

    /**
     * Queries in-app purchases first and, in that response, queries subscriptions, so the listener
     * fires once with both lists after the second reply.
     */
    public void queryPurchases(final QueryPurchasesListener queryPurchasesListener) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Elapsed times in the logs are measured from the start of this runnable, so the
                // second log covers both queries.
                final long time = System.currentTimeMillis();

                final List<Purchase> inAppPurchaseList = new ArrayList();
                final List<Purchase> subscriptionsList = new ArrayList();
                try {
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    LogUtils.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                                    if (null != list && list.size() > 0) {
                                        inAppPurchaseList.addAll(list);
                                    }
                                    // If there are subscriptions supported, we add subscription rows as well
                                    try {
                                        // Subscriptions are only queried when the feature check
                                        // returns OK; otherwise the listener gets the in-app list
                                        // and null for subscriptions.
                                        if (areSubscriptionsSupported()) {
                                            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(),
                                                    new PurchasesResponseListener() {
                                                        @Override
                                                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                                            LogUtils.i(TAG, "Querying purchases and subscriptions elapsed time: "
                                                                    + (System.currentTimeMillis() - time) + "ms");
                                                            LogUtils.i(TAG, "Querying subscriptions result code: "+ billingResult.getResponseCode());
                                                            if (null != list && list.size() > 0) {
                                                                subscriptionsList.addAll(list);
                                                            }
                                                            // The subscription result code is logged but not
                                                            // checked, so a failed subscription query still
                                                            // delivers its list, which may be empty.
                                                            queryPurchasesListener.onQueryPurchasesFinished(inAppPurchaseList, subscriptionsList);
                                                        }
                                                    });
                                        } else {
                                            queryPurchasesListener.onQueryPurchasesFinished(inAppPurchaseList, null);
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e(TAG, "queryPurchases(SUBS)!", e);
                                        queryPurchasesListener.onQueryPurchasesFinished(inAppPurchaseList, null);
                                    }
                                }
                            });
                } catch (Exception ex) {
                    LogUtils.e(TAG, "queryPurchases(INAPP)!", ex);
                    // If the in-app query cannot be sent, both lists are reported as null.
                    queryPurchasesListener.onQueryPurchasesFinished(null, null);
                }
            }
        };
        // The query runnable is handed to GPCExcutor's execute only after the connection check,
        // and a failure to hand it over reports both lists as null.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    GPCExcutor.instance().execute(r);
                } catch (Exception e) {
                    queryPurchasesListener.onQueryPurchasesFinished(null, null);
                }
            }
        });
    }

    /**
     * Starts the connection and runs executeOnSuccess on an OK setup, or executeOnError on a
     * failed setup or a later disconnect; either Runnable may be null.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnError) {
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                LogUtils.d(TAG, "Setup finished. Response message: " + billingResult.getDebugMessage());
                LogUtils.d(TAG, "Setup finished. Response code: " + billingResponseCode);

                // Only OK counts as connected; every other code, such as a service error, clears
                // the flag and runs the error callback.
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    mIsServiceConnected = false;
                    if (executeOnError != null) {
                        executeOnError.run();
                    }
                }
                // The code is stored after the callbacks have run, so a callback that calls
                // getBillingClientResponseCode still sees the previous value, for example -1 on
                // the first setup.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.d(TAG, "onBillingServiceDisconnected");
                // A disconnect clears the connected flag but leaves mBillingClientResponseCode at
                // the last setup value.
                mIsServiceConnected = false;
                if (executeOnError != null) {
                    executeOnError.run();
                }
            }
        });
    }

    /**
     * While connected the request runs on the calling thread; otherwise it waits for a setup
     * callback before it runs.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            LogUtils.d(TAG, "executeServiceRequest mIsServiceConnected!");
            runnable.run();
        } else {
            LogUtils.d(TAG, "executeServiceRequest !mIsServiceConnected");
            // Reconnect, then run the request whether or not the connection succeeds.
            startServiceConnection(runnable, runnable);
        }
    }

    /**
     * Signature check; currently accepts every purchase.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        return true;
    }

    /**
     * Callbacks for billing setup, purchase updates and consumption.
     */
    public interface BillingUpdatesListener {
        /**
         * Called from the constructor's setup and from the no-argument startServiceConnection when
         * the connection returns OK.
         */
        public void onBillingClientSetupFinished();
        /**
         * Called when setup returns a code other than OK, and again each time the service
         * disconnects after that.
         */
        public void onBillingClientSetupFail();
        /**
         * Receives the raw response code, debug message and purchase list from each purchase
         * update, where the list may be null.
         */
        void onPurchasesUpdated(int responseCode, String debugMessage, List<Purchase> purchases);
        /**
         * Called once per consume request with the purchase token and the response code, including
         * the ERROR code used when sending throws.
         */
        void onConsumeFinished(String token, int result);
    }

    public static interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }
}
