/*
 * Adapts HUAWEI IAP's asynchronous Task API to the SDK's IGPCPaymentClient callbacks. init checks
 * billing support and uses connectionState to block a second call while one is running or after
 * one has succeeded. purchaseFlow launches the buy intent through the activity. onActivityResult,
 * for the matching request code, turns the returned BuyResultInfo into a call on the listener that
 * purchaseFlow stored, and purchaseState lets only one purchase run at a time. Purchase and
 * SKU-detail queries chain an in-app request into a subscription request and collect both into one
 * list. consume tracks in-flight tokens in two concurrent maps, and a separate buy-with-price path
 * starts resolutions under its own request codes.
 */
package com.garbelix.sdk.payment.flow.client.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.ConsumeResult;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.util.LogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapApiException;
import com.huawei.hms.support.api.iap.json.IapClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HuaweiPaymentClient2 implements IGPCPaymentClient {

    private static final String TAG = "HuaweiPaymentClient";
    /**
     * Default result of connection
     */
    private int connectionState = STATE_DEFAULT;
    /**
     * Set to processing at the start of purchaseFlow and reset to idle by notifyPurchased or
     * notifyPurchaseFailed; while it is processing, a new purchaseFlow is refused with code "-2".
     */
    private int purchaseState = PURCHASE_STATE_IDLE;
    /**
     * Connection states for init: from default, init may start; while processing or after
     * finishing, a repeated call only logs a warning and returns.
     */
    private static final int STATE_DEFAULT = 1;
    private static final int STATE_PROCESSING = 2;
    private static final int STATE_FINISHED = 3;
    private static final int PURCHASE_STATE_PROCESSING = 4;
    private static final int PURCHASE_STATE_IDLE = 5;
    /**
     * Listener from the latest purchaseFlow call, read later by notifyPurchased and
     * notifyPurchaseFailed when the result arrives asynchronously.
     */
    private PaymentClientPurchasedListener purchasedListener;
    /**
     * Price type of the latest purchaseFlow, kept so onActivityResult can tag the resulting
     * purchase with it; it starts as "inapp".
     */
    private String priceType = "inapp";
    /**
     * Reference of the current activity
     */
    private Activity activity;
    /**
     * The list of purchase records to be consumed
     */
    private ConcurrentHashMap<String, GPCPaymentClientPurchase> pendingPurchases;/**
     * Callback collection after consumption is completed
     */
    private ConcurrentHashMap<String, PaymentClientConsumePurchaseListener> consumeListeners;

    private String productId;
    /**
     * Field for startResolutionForResult, return the confirmation result after the user completes a payment
     */
    private static final int REQUEST_CODE_BUY_INTENT = 257;
    /**
     * Request codes for the buy-with-price path. onActivityResult claims only
     * REQUEST_CODE_BUY_INTENT, so it returns false for these two.
     */
    private static final int REQUEST_CODE_ERROR_RESOLUTION = 3001;
    private static final int REQUEST_CODE_BUY_WITH_PRICE = 3002;

    /**
     * Bound to the activity given to the constructor; every IAP call in this class goes through
     * this instance.
     */
    private IapClient iapClient;

    /**
     * Instantiation of the payment service API IapClient object
     *
     * @param activity The current Activity
     */
    public HuaweiPaymentClient2(Activity activity) {
        LogUtils.i(TAG, "HUAWEI Payment");
        this.activity = activity;
        pendingPurchases = new ConcurrentHashMap<>();
        consumeListeners = new ConcurrentHashMap<>();
        iapClient = Iap.getIapClient(activity);
    }

    @Override
    public void init(final PaymentClientInitializeListener listener) {
        // The state moves to processing synchronously, before the task starts, so a second call
        // made before the callback arrives is rejected.
        if (connectionState != STATE_FINISHED && connectionState != STATE_PROCESSING) {
            connectionState = STATE_PROCESSING;
        } else {
            LogUtils.w(TAG, "Developer Error!");
            return;
        }
        // isBillingSupported: determine whether the app is permitted to access HUAWEI Payment Service
        Task<IsBillingSupportedResult> task = iapClient.isBillingSupported();
        task.addOnSuccessListener(new OnSuccessListener<IsBillingSupportedResult>() {
            @Override
            public void onSuccess(IsBillingSupportedResult result) {
                connectionState = STATE_FINISHED;
                notifyInitialized(listener, GPCException.noneException());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Default init error code. Two specific IapApiException status codes map to their
                // own codes, and any other exception, including non-IAP ones, keeps the default.
                String errorCode = "120303";
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    if (status.getStatusCode() == 60050) {
                        errorCode = "120311";
                    } else if (status.getStatusCode() == 60054) {
                        errorCode = "120312";
                    }
                }
                // -1 matches none of the named states, so after a failure a later init call passes
                // the guard and can retry.
                connectionState = -1;
                // The error carries "10" and the IAB_SETUP failure type ordinal, whichever error
                // code was chosen above.
                notifyInitialized(listener, GPCExceptionUtils.instantiatedException(errorCode, "10", GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
            }
        });
    }

    @Override
    public void destroy() {

    }

    /**
     * Null-safe dispatch shared by the success and failure outcomes of init.
     */
    private void notifyInitialized(PaymentClientInitializeListener listener, GPCException e) {
        if (listener != null) {
            listener.onInitialized(e);
        }
    }

    @Override
    public void purchaseFlow(String skuId, String priceType, String skuDetailsToken, String developerPayload, PaymentClientPurchasedListener listener) {
        // A purchase already in progress is reported with "-2" straight to the new listener,
        // without touching the stored listener or state of the running one; a null listener here
        // throws NullPointerException.
        if (purchaseState == PURCHASE_STATE_PROCESSING) {
            listener.onPurchased(GPCException.exception("-2"), null);
            return;
        }
        // State, price type and listener are stored before the task starts, because the result
        // comes back later through the task callbacks or through onActivityResult.
        purchaseState = PURCHASE_STATE_PROCESSING;
        this.priceType = priceType;
        purchasedListener = listener;
        productId = skuId;
        // create a request to invoke the payment API
        GetBuyIntentReq req = new GetBuyIntentReq();
        // product ID
        req.productId = skuId;
        // product type
        req.priceType = HuaweiPaymentHelper.getPriceTypeCode(priceType);
        LogUtils.i(TAG, "productId:" + skuId);
        LogUtils.i(TAG, "priceType:" + HuaweiPaymentHelper.getPriceTypeCode(priceType));
        LogUtils.i(TAG, "developerPayload:" + developerPayload);

        // A successful task is not yet a purchase: the status must carry a resolution, which is
        // launched so the user can pay. The outcome then arrives in onActivityResult with
        // REQUEST_CODE_BUY_INTENT, and each dead end before that reports "-1".
        Task<GetBuyIntentResult> task = iapClient.getBuyIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
            @Override
            public void onSuccess(GetBuyIntentResult result) {
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        // the request code identifies this result in onActivityResult
                        status.startResolutionForResult(activity, REQUEST_CODE_BUY_INTENT);
                    } catch (IntentSender.SendIntentException exp) {
                        LogUtils.e(TAG, "", exp);
                        notifyPurchaseFailed();
                    }
                } else {
                    // under ordinary circumstances this should not happen
                    notifyPurchaseFailed();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // handle error
                LogUtils.e(TAG, "", e);
                notifyPurchaseFailed();
            }
        });
    }

    /**
     * Reports the generic failure code "-1" with no purchases, then frees the purchase lock so
     * another purchaseFlow can start.
     */
    private void notifyPurchaseFailed() {
        if (purchasedListener != null) {
            purchasedListener.onPurchased(GPCException.exception("-1"), null);
        }
        purchaseState = PURCHASE_STATE_IDLE;
    }

    /**
     * Like notifyPurchaseFailed but passes the caller's code and purchase list; it also resets
     * purchaseState to idle after notifying.
     */
    private void notifyPurchased(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
        if (purchasedListener != null) {
            purchasedListener.onPurchased(exception, purchases);
        }
        purchaseState = PURCHASE_STATE_IDLE;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for the buy-intent code whether or not data is present, and false for every
        // other code.
        if (requestCode == REQUEST_CODE_BUY_INTENT) {
            if (data != null) {
                BuyResultInfo buyResultInfo = iapClient.getBuyResultInfoFromIntent(data);
                // Return codes map as follows: 60000 gives "-3", 60051 gives "-2", 0 gives success
                // with a one-purchase list, and any other code gives "-1" through
                // notifyPurchaseFailed.
                if (buyResultInfo.getReturnCode() == 60000) {
                    // user cancelled
                    notifyPurchased(GPCException.exception("-3"), null);
                } else if (buyResultInfo.getReturnCode() == 60051) {
                    // Goods already own, notify the client no re-buy.
                    notifyPurchased(GPCException.exception("-2"), null);
                } else if (buyResultInfo.getReturnCode() == 0) {
                    // payment success
                    LogUtils.d(TAG, "Purchase successful try to post to igg");
                    notifyPurchased(GPCException.noneException(), buildPurchaseList(priceType, buyResultInfo));
                } else {
                    notifyPurchaseFailed();
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Wraps the single buy result in a one-element list, tagged with the price type that
     * purchaseFlow saved.
     */
    private List<GPCPaymentClientPurchase> buildPurchaseList(String priceType, BuyResultInfo buyResultInfo) {
        List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        purchases.add(new GPCPaymentClientPurchase(priceType, buyResultInfo));
        return purchases;
    }

    /**
     * Queries in-app purchases and then subscription purchases, in sequence, into one shared list.
     * A failure in either step is skipped rather than reported, so the listener receives
     * noneException with whatever was collected.
     */
    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener listener) {
        final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        requestPurchases("inapp", new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult purchasesResult) {
                purchases.addAll(toPurchaseList("inapp", purchasesResult));
                querySubsPurchases(purchases, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                querySubsPurchases(purchases, listener);
            }
        });
    }

    /**
     * Second step of queryPurchases. It appends subscription purchases to the given list and then
     * notifies, on both success and failure.
     */
    public void querySubsPurchases(final List<GPCPaymentClientPurchase> purchases, final PaymentClientQueryPurchasesListener listener) {
        requestPurchases("subs", new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult purchasesResult) {
                purchases.addAll(toPurchaseList("subs", purchasesResult));
                notifyPurchasesQueried(purchases, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                notifyPurchasesQueried(purchases, listener);
            }
        });
    }

    /**
     * The error passed is noneException in every case; failed requests show only as missing
     * entries.
     */
    private void notifyPurchasesQueried(List<GPCPaymentClientPurchase> purchases, PaymentClientQueryPurchasesListener listener) {
        if (listener != null) {
            listener.onQueryPurchasesFinished(GPCException.noneException(), purchases);
        }
    }

    /**
     * Builds one purchase per itemList entry, pairing index i of the purchase-data list with index
     * i of the signature list, so both lists must be at least as long as itemList. For example,
     * two items yield purchases built from data[0]/sig[0] and data[1]/sig[1]. A null or empty
     * itemList gives an empty list.
     */
    private List<GPCPaymentClientPurchase> toPurchaseList(String priceType, GetPurchasesResult purchasesResult) {
        List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        int size;
        List<String> itemList = purchasesResult.getItemList();
        List<String> inAppPurchaseDataList = purchasesResult.getInAppPurchaseDataList();
        List<String> inAppSignature = purchasesResult.getInAppSignature();
        if (itemList != null && itemList.size() > 0) {
            size = itemList.size();
            for (int i = 0; i < size; i++) {
                BuyResultInfo buyResultInfo = new BuyResultInfo();
                buyResultInfo.setInAppPurchaseData(inAppPurchaseDataList.get(i));
                buyResultInfo.setInAppDataSignature(inAppSignature.get(i));
                purchases.add(new GPCPaymentClientPurchase(priceType, buyResultInfo));
            }
        }
        return purchases;
    }

    public void requestPurchases(String priceType, OnSuccessListener<GetPurchasesResult> onSuccessListener, OnFailureListener onFailureListener) {
        GetPurchaseReq req = new GetPurchaseReq();
        // Only "inapp" maps to IAP price type 0; every other string, including "subs", sends 2.
        // This matches HuaweiPaymentHelper for those two strings.
        req.priceType = TextUtils.equals(priceType, "inapp") ? 0 : 2;
        iapClient.getPurchases(req).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String developerPayload, PaymentClientAcknowledgePurchaseListener listener) {
        // Nothing is sent to IAP; the listener is told at once that acknowledgement succeeded, so
        // it must not be null.
        listener.onAcknowledgeFinished(GPCException.noneException());
    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String productType, PaymentClientConsumePurchaseListener listener) {
        // Create a request to consume an in-app payment item.
        String token = purchase.getToken();
        // A token that is already being consumed is ignored, and the new listener is never called;
        // only the first call's listener gets the result.
        if (pendingPurchases.containsKey(token)) {
            return;
        }
        // Both maps are filled before the task starts so the callbacks can find the entry, and
        // each callback removes both so the token can be consumed again later. ConcurrentHashMap
        // rejects nulls, so the token and listener must be non-null.
        pendingPurchases.put(token, purchase);
        consumeListeners.put(token, listener);
        ConsumePurchaseReq req = new ConsumePurchaseReq();

        req.purchaseToken = purchase.getToken();
        // Call the consumePurchase API.
        Task<ConsumePurchaseResult> task = iapClient.consumePurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumePurchaseResult>() {

            @Override
            public void onSuccess(ConsumePurchaseResult result) {
                pendingPurchases.remove(token);
                consumeListeners.remove(token).onConsumeFinished(GPCException.noneException(), purchase);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                pendingPurchases.remove(token);
                // A failed consume reports ConsumeResult.FAIL as a string code, together with the
                // same purchase.
                consumeListeners.remove(token).onConsumeFinished(GPCException.exception(ConsumeResult.FAIL + ""), purchase);
            }
        });
    }

    @Override
    public void querySkuDetails(List<String> inAppSkuIds, List<String> subsSkuIds, final PaymentClientQuerySkuDetailsResponseListener listener) {
        final List<GPCPaymentClientSkuDetails> skuDetailsList = new ArrayList<>();
        // Both id lists are cast to ArrayList, so callers must pass ArrayList instances or a
        // ClassCastException is thrown. In-app details are fetched first, then subscription
        // details, into one list, and failures are skipped as in queryPurchases.
        requestSkuDetails("inapp", (ArrayList<String>) inAppSkuIds, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult detailResult) {
                skuDetailsList.addAll(toSkuDetailsList("inapp", detailResult));
                querySubsSkuDetails((ArrayList<String>) subsSkuIds, skuDetailsList, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                querySubsSkuDetails((ArrayList<String>) subsSkuIds, skuDetailsList, listener);
            }
        });
    }

    /**
     * Second step of querySkuDetails. It appends subscription details and notifies on both success
     * and failure.
     */
    public void querySubsSkuDetails(ArrayList<String> subsSkuIds, final List<GPCPaymentClientSkuDetails> skuDetailsList, final PaymentClientQuerySkuDetailsResponseListener listener) {
        requestSkuDetails("subs", subsSkuIds, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult detailResult) {
                skuDetailsList.addAll(toSkuDetailsList("subs", detailResult));
                notifySkuDetails(skuDetailsList, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                notifySkuDetails(skuDetailsList, listener);
            }
        });
    }

    /**
     * Uses the same price-type mapping as requestPurchases, and hands the id list to the request
     * unchanged.
     */
    public void requestSkuDetails(String priceType, ArrayList<String> skuIds, OnSuccessListener<SkuDetailResult> resultOnSuccessListener, OnFailureListener failureListener) {
        SkuDetailReq req = new SkuDetailReq();
        req.priceType = TextUtils.equals(priceType, "inapp") ? 0 : 2;
        req.skuIds = skuIds;
        iapClient.getSkuDetail(req).addOnSuccessListener(resultOnSuccessListener).addOnFailureListener(failureListener);
    }

    private void notifySkuDetails(List<GPCPaymentClientSkuDetails> skuDetailsList, PaymentClientQuerySkuDetailsResponseListener listener) {
        if (listener != null) {
            listener.onSkuDetailsResponse(GPCException.noneException(), skuDetailsList);
        }
    }

    /**
     * Converts each SkuDetail; one whose conversion throws is logged and left out, so the result
     * can be shorter than the input. A null or empty list gives an empty result.
     */
    private List<GPCPaymentClientSkuDetails> toSkuDetailsList(String priceType, SkuDetailResult result) {
        List<GPCPaymentClientSkuDetails> details = new ArrayList<>();
        List<SkuDetail> skuDetails = result.getSkuList();
        if (skuDetails != null && skuDetails.size() > 0) {
            for (SkuDetail skuDetail : skuDetails) {
                try {
                    details.add(new GPCPaymentClientSkuDetails(priceType, skuDetail));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return details;
    }

    /**
     * Requests a buy intent for a fixed amount. A successful task goes to handleBuyIntentResult
     * and an IapApiException goes to handleBuyWithPriceError; other exceptions are ignored, and no
     * SDK listener is called on any path.
     */
    public void launchBuyWithPrice(final Activity activity) {
        String amount = "0.02";
        iapClient.getBuyIntentWithPrice(buildBuyWithPriceRequest(amount)).addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
            @Override
            public void onSuccess(GetBuyIntentResult result) {
                handleBuyIntentResult(result, activity);
                logMessage("getBuyIntentWithPrice success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    int returnCode = ((ApiException) e).getStatusCode();
                    handleBuyWithPriceError(returnCode, ((IapApiException) e).getStatus());
                }
            }
        });
    }


    /**
     * Fills a price-based request with the given amount and constant currency, country, catalog
     * and product fields. The product id is the current time in milliseconds, so calls made in
     * different milliseconds get different ids.
     */
    static GetBuyIntentWithPriceReq buildBuyWithPriceRequest(String amount) {
        GetBuyIntentWithPriceReq request = new GetBuyIntentWithPriceReq();
        request.currency = "CNY";
        request.developerPayload = "test";
        request.priceType = 0;
        request.sdkChannel = "1";
        request.productName = "test: product";
        request.amount = amount;
        request.productId = String.valueOf(System.currentTimeMillis());
        request.serviceCatalog = "X6";
        request.country = "CN";
        return request;
    }


    /**
     * Only status code 60055 starts a resolution, under REQUEST_CODE_ERROR_RESOLUTION and using
     * the activity stored by the constructor rather than the one passed to launchBuyWithPrice;
     * other codes are only logged.
     */
    public void handleBuyWithPriceError(int returnCode, Status status) {
        if (returnCode == 60055) {
            startResolution(activity, status, REQUEST_CODE_ERROR_RESOLUTION);
        } else {
            logMessage("getBuyIntentWithPrice failed");
        }
    }

    /**
     * Launches payment only when the result, its resolution, the payment data and the signature
     * are all present. Each missing piece returns without notifying anyone; the final
     * data/signature check adds no log of its own beyond the values logged just before.
     */
    public void handleBuyIntentResult(GetBuyIntentResult result, Activity activity) {
        if (result == null) {
            logMessage("dealSuccess, result is null");
            return;
        }
        Status status = result.getStatus();
        if (status.getResolution() == null) {
            logMessage("intent is null");
            return;
        }
        logMessage("paymentData" + result.getPaymentData());
        logMessage("paymentSignature" + result.getPaymentSignature());
        if (result.getPaymentSignature() == null || result.getPaymentData() == null) {
            return;
        }
        startResolution(activity, status, REQUEST_CODE_BUY_WITH_PRICE);
    }

    /**
     * Starts the status resolution on the given activity; a missing resolution or a send failure
     * is only logged.
     */
    private void startResolution(Activity activity, Status status, int requestCode) {
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException exp) {
                logMessage(exp.getMessage());
            }
        } else {
            logMessage("intent is null");
        }
    }

    protected void logMessage(String message) {
        LogUtils.i(TAG, "log:" + message);
    }
}
