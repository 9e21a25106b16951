/*
 * Adapts the Huawei in-app purchase client (IapClient) to the wrapper's IGPCPaymentClient
 * interface, covering the environment check on init, purchase intents, owned-purchase and
 * product-info queries, and consumption. Each operation starts an asynchronous Task and reports
 * through a wrapper listener, turning IAP return codes and exceptions into GPCWrapperException
 * codes. Purchases and the login or agreement prompts launch a resolution activity on the stored
 * Activity; the host must forward results to onActivityResult, which completes the pending
 * purchase or init by request code. The int flags initState and purchaseState are shared between
 * calls: querySkuDetails needs initState 3, and purchaseFlow rejects a new purchase while
 * purchaseState is 4. Inventory and product queries run the consumable query (price type 0) first,
 * then the subscription query (price type 2), and merge the results.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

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
import com.garbelix.wrapper.util.LogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * One IapClient is bound to the Activity given at construction, and every resolution launch from
 * the instance methods uses that Activity, so the instance should not outlive it.
 */
public class HuaweiPaymentClient implements IGPCPaymentClient {

    private static final String TAG = "HuaweiPaymentClient";
    /**
     * Request code purchaseFlow passes when it opens the payment page; onActivityResult matches it
     * to parse the PurchaseResultInfo from the returned Intent.
     */
    private static final int REQ_ACTIVITY_CODE_BUY = 257;
    private Activity activity;
    private IapClient client;
    /**
     * Values used by this class: 1 before init, 2 while the environment check or an init
     * resolution is pending, 3 ready, -1 failed. init refuses to restart from 2 or 3, so only a
     * failed or fresh client runs the check again.
     */
    private int initState = 1;
    /**
     * 5 means idle and 4 means a purchase is in progress; onPurchasesFail and onPurchasesUpdated
     * are the only places that return it to 5.
     */
    private int purchaseState = 5;
    /**
     * Records the type passed to the latest purchaseFlow call, "inapp" or "subs".
     */
    private String purchaseFlowType = "inapp";

    @Override
    public void destroy(){}

    protected static final int ERROR_CODE_INIT = 999998;
    /**
     * Reported by querySkuDetails when it is called before initState reaches 3.
     */
    protected static final int ERROR_CODE_UNINITED = 999997;

    /**
     * Request codes for the resolution activities; the launches and onActivityResult read the
     * mutable REQ_CODE_* copies below, not these constants.
     */
    public static final int HUAWEI_PAY_REQ_CODE_BUY =  19005;
    public static final int HUAWEI_PAY_REQ_CODE_LOGIN = 19006;
    public static final int HUAWEI_PAY_REQ_CODE_LOGIN_FOR_INIT = 19007;
    public static final int HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE= 19008;
    public static final int HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE_FOR_INIT = 19009;

    /**
     * Not final, so they can be reassigned at runtime; a launch and its matching onActivityResult
     * must see the same value, so reassignment belongs before any flow starts.
     */
    public static int REQ_CODE_BUY = HUAWEI_PAY_REQ_CODE_BUY;
    public static int REQ_CODE_LOGIN = HUAWEI_PAY_REQ_CODE_LOGIN;
    public static int REQ_CODE_LOGIN_FOR_INIT = HUAWEI_PAY_REQ_CODE_LOGIN_FOR_INIT;
    public static int REQ_CODE_BUYWITHPRICE_CONTINUE = HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE;
    public static int REQ_CODE_BUYWITHPRICE_CONTINUE_FOR_INIT = HUAWEI_PAY_REQ_CODE_BUYWITHPRICE_CONTINUE_FOR_INIT;

    private static final int SUCCESS = 0;
    protected static final int ERROR_CODE_UNKNOWN = 999999;
    public static boolean sAllowIsAvailable = true;

    /**
     * Written by the init failure path for IapApiException so other code can inspect the last init
     * failure; static, so shared by all instances.
     */
    public static IapApiException sInitIapApiException;
    /**
     * Set from the IAP exception's status, or rebuilt from the status code when a plain
     * ApiException arrives.
     */
    public static Status sInitStatus;
    /**
     * When true, an init failure with status 60050 or 60055 launches a resolution instead of
     * failing at once; the outcome then arrives in onActivityResult under the *_FOR_INIT request
     * codes.
     */
    public static boolean sInitToLogin = false;

    private ConcurrentHashMap<String, GPCPaymentClientPurchase> consumePurchases;
    private ConcurrentHashMap<String, GPCPaymentClientConsumePurchaseListener> consumePurchaseListeners;

    /**
     * Pending purchase context keyed by SKU, filled once the payment page is launched and removed
     * when onActivityResult sees a purchase with that SKU. A second purchase of the same SKU
     * before its result overwrites the first entry.
     */
    protected Map<String, PurchasedInfo> skuIdToPurchasedInfo = new HashMap<>();

    /**
     * Kept so onActivityResult can finish an init that was suspended for a login or agreement
     * resolution.
     */
    protected GPCPaymentClientInitializeListener initListener;
    /**
     * Fallback context for onActivityResult when the SKU parsed from the result is not in
     * skuIdToPurchasedInfo, for example when the purchase data is missing or unparsable.
     */
    protected PurchasedInfo lastPurchasedInfo;

    /**
     * Reduces a Task's separate success and failure listeners to one callback object; the
     * product-info query uses it.
     */
    protected interface IapApiCallback<T> {
        void onSuccess(T result);
        void onFail(Exception e);
    }

    /**
     * Context captured when the payment page opens, so the result can be matched to its listener
     * and flow type later.
     */
    protected static class PurchasedInfo {
        String accountId;
        String sku;
        String developPayload;
        String purchaseFlowType;
        GPCPaymentClientPurchasedListener listener;
    }

    /**
     * The maps are concurrent, but the other state fields are plain and are written from Task
     * callbacks and onActivityResult.
     */
    public HuaweiPaymentClient(Activity activity) {
        this.activity = activity;
        this.consumePurchases = new ConcurrentHashMap<>();
        this.consumePurchaseListeners = new ConcurrentHashMap<>();
        this.client = Iap.getIapClient(activity);
    }

    /**
     * Runs the IAP environment check and reports through the listener; success moves initState to
     * 3, and failures map IAP status codes to wrapper codes or, with sInitToLogin set, suspend
     * init behind a resolution activity.
     */
    @Override
    public void init(boolean allowCheckAvailable, final GPCPaymentClientInitializeListener listener) {

        // Stored before the guard, so a repeated call still replaces the listener that
        // onActivityResult will later notify.
        initListener = listener;

        // A second call reports no error at once, without a new check, even while the first check
        // is still pending in state 2.
        if(initState == 3 || initState == 2) {
            LogUtils.w(TAG, "Developer Error!");
            onInitialized(listener, GPCWrapperException.noneException());
            return;
        }

        // Set before the task starts so a call made meanwhile hits the guard above.
        initState = 2;
        Task<IsEnvReadyResult> task = client.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                initState = 3;
                LogUtils.i(TAG, "onSuccess!");
                onInitialized(listener, GPCWrapperException.noneException());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                LogUtils.w(TAG, "OnFailure!");
                // Default code for failures that match none of the recognized statuses below,
                // including exceptions that are not API exceptions.
                String exceptionCode = "120303";
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    sInitIapApiException = iapApiException;
                    sInitStatus = iapApiException.getStatus();
                    // The source comment marks 60050 as the Huawei account needing a login. If the
                    // login screen is launched, init returns with initState still 2 and
                    // onActivityResult finishes it; otherwise it fails with "120311".
                    if (sInitStatus.getStatusCode() == 60050) {
                        //需要登录华为帐号
                        if (sInitToLogin && startResolutionForResult(iapApiException.getStatus(), REQ_CODE_LOGIN_FOR_INIT)) {
                            return;
                        }
                        // Reached when sInitToLogin is false or the status has no resolution to
                        // launch.
                        exceptionCode = "120311";
                    } else if (sInitStatus.getStatusCode() == 60055) {
                        //用户未同意协议
                        if (sInitToLogin && startResolutionForResult(iapApiException.getStatus(), REQ_CODE_BUYWITHPRICE_CONTINUE_FOR_INIT)) {
                            return;
                        }
                        // The source comment marks 60055 as the user not having accepted the
                        // agreement; the same launch-or-fail rule applies, with "120313" on
                        // failure.
                        exceptionCode = "120313";
                    } else if (sInitStatus.getStatusCode() == 60054) {
                        // 60054 gets its own code with no resolution attempt; init fails below.
                        exceptionCode = "120312";
                    }
                } else if (e instanceof ApiException) {
                    // The IapApiException branch is tested first, so this one handles other
                    // ApiException instances: their status code becomes the error code, the status
                    // message becomes the suggestion, and no failure type is attached.
                    ApiException apiException = (ApiException) e;
                    int code = apiException.getStatusCode();
                    String message = apiException.getStatusMessage();
                    sInitStatus = new Status(code);
                    initState = -1;
                    onInitialized(listener, GPCWrapperExceptionUtils.instantiatedGPCException("" + code, "10").suggestion(message));
                    return;
                }
                // Shared exit for every other failure, tagged with the IAB_SETUP failure-type
                // ordinal; for example status 60054 ends here with code "120312", and a non-API
                // exception with "120303".
                initState = -1;
                onInitialized(listener,
                        GPCWrapperExceptionUtils.instantiatedGPCException(
                                exceptionCode,
                                "10",
                                GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()
                        )
                );
            }
        });
    }

    /**
     * Null-safe, so init may be called without a listener.
     */
    private void onInitialized(GPCPaymentClientInitializeListener listener, GPCWrapperException exception){

        if(null != listener){
            listener.onInitialized(exception);
        }
    }
    /**
     * Creates a purchase intent for one SKU and, on success, opens the payment page; the final
     * outcome reaches the listener through onPurchasesFail or onPurchasesUpdated, either right
     * away or later from onActivityResult.
     */
    @Override
    public void purchaseFlow(String skuId, String type, String subOldId, String subDuration
            , String subTrialDuration, int subDeferType, String subAccountId, String subRenewSkuId, String developPayload,
                             String accountId, final GPCPaymentClientPurchasedListener listener) {

        // A call made while another purchase is in progress gets "-2" on its own listener and does
        // not touch the pending one; the listener must be non-null here.
        if(this.purchaseState == 4){

	        listener.onPurchased(GPCWrapperException.exception("-2"), null);
            return;
        }
        // Marked busy before the async task so overlapping calls are rejected until a terminal
        // callback resets the state to 5.
        this.purchaseState = 4;
        this.purchaseFlowType = type;
        // Every outcome reported by onPurchasesFail and onPurchasesUpdated goes to this listener,
        // so it must be set before any of those can run.
        this.currentPaymentClientPurchasedListener = listener;
        this.currentSku = skuId;
        LogUtils.i(TAG, "purchaseFlow:" + skuId);
        // "inapp" maps to 0 and "subs" to 2; any other type is only logged and the request goes
        // out as 0.
        int priceType = 0;
        if ("inapp".equals(type)) {
            priceType = 0;
        } else if ("subs".equals(type)) {
            priceType = 2;
        } else {
            LogUtils.e(TAG, "Error purchaseFlowType:" + type);
        }
        LogUtils.i(TAG, "productId:" + skuId);
        // Only logs the helper's mapping; the request uses the local priceType computed above.
        LogUtils.i(TAG, "priceType:" + HuaweiPaymentHelper.purchaseFlowTypeToHuaweiPriceType(type));
        LogUtils.i(TAG, "developerPayload:" + developPayload);
        String developerPayload = developPayload;

        Task<PurchaseIntentResult> task = client.createPurchaseIntent(createPurchaseIntentReq(priceType, skuId, developerPayload));
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                LogUtils.i(TAG, "createPurchaseIntent, success");
                // A missing result or status ends the purchase with "-1" and frees purchaseState.
                if (result == null) {
                    LogUtils.e(TAG, "result is null");
                    onPurchasesFail("-1");
                    return;
                }
                Status status = result.getStatus();
                if (status == null) {
                    LogUtils.e(TAG, "status is null");
                    onPurchasesFail("-1");
                    return;
                } else if (result.getReturnCode() != 0){
                    LogUtils.e(TAG, "purchaseFlow error:" + result.getReturnCode()+",msg:"+result.getErrMsg());
                    onPurchasesFail(result.getReturnCode() + "'");
                    return;
                }

                // Login (60050) and agreement (60055) statuses launch their resolution and leave
                // purchaseState at 4; onActivityResult then fails the purchase with "60050" or
                // "60055" so the caller can retry.
                if (60050 == status.getStatusCode()) {
                    LogUtils.i(TAG, "user not login");
                    startResolutionForResult(status, HuaweiPaymentClient.REQ_CODE_LOGIN);
                    return;
                } else if (60055 == status.getStatusCode()) {
                    LogUtils.i(TAG, "user not accept agreement");
                    startResolutionForResult(status, HuaweiPaymentClient.REQ_CODE_BUYWITHPRICE_CONTINUE);
                    return;
                }
                LogUtils.i(TAG, "purchaseFlow status.getStatusCode():" + status.getStatusCode());
                // Normal path: the status's resolution is the payment page. Context is stored only
                // after the launch succeeds, under the SKU and as lastPurchasedInfo; its accountId
                // comes from subAccountId.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(HuaweiPaymentClient.this.activity, HuaweiPaymentClient.REQ_ACTIVITY_CODE_BUY);
                        PurchasedInfo purchasedInfo = new PurchasedInfo();
                        purchasedInfo.accountId = subAccountId;
                        purchasedInfo.sku = skuId;
                        purchasedInfo.listener = listener;
                        purchasedInfo.developPayload = developPayload;
                        purchasedInfo.purchaseFlowType = type;
                        skuIdToPurchasedInfo.put(skuId, purchasedInfo);
                        lastPurchasedInfo = purchasedInfo;
                        return;
                    } catch (IntentSender.SendIntentException exp) {
                        LogUtils.e(TAG, "", exp);
                    }
                }
                // Reached when there is no resolution or the launch throws SendIntentException.
                onPurchasesFail("-1");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "", e);
                // With returnGa true, exceptionHandle may itself launch a login or agreement
                // screen for 60050 or 60055, yet the failure is still reported now and
                // purchaseState goes back to idle.
                final int returnCode = exceptionHandle(e, true);
                onPurchasesFail(returnCode + "");
            }
        });
    }

    /**
     * Reports a failure with the given code, then marks the flow idle; the listener reference is
     * kept and gets later results too.
     */
    private void onPurchasesFail(String msgCode) {
        if (currentPaymentClientPurchasedListener != null) {
            currentPaymentClientPurchasedListener.onPurchased(
                    GPCWrapperException.exception(msgCode), null);
        }
        this.purchaseState = 5;
    }
    /**
     * Reports a completed purchase list and marks the flow idle.
     */
    private void onPurchasesUpdated(GPCWrapperException exception, List<GPCPaymentClientPurchase> purchases) {
        if (currentPaymentClientPurchasedListener != null) {
            currentPaymentClientPurchasedListener.onPurchased(exception, purchases);
        }
        this.purchaseState = 5;
    }

    /**
     * Builds a wrapper purchase from the IAP purchase JSON and signature. Each field is read on
     * its own and falls back to "", 0 or false when missing, so one bad key does not stop the
     * rest; JSON that fails to parse leaves all parsed fields unset. Only "inapp" counts as
     * consumable, so a null type gives false.
     */
    public GPCPaymentClientPurchase createPurchase(String type, String purchaseData, String signature) {
        GPCPaymentClientPurchase mGpcPurchase = new GPCPaymentClientPurchase();
        mGpcPurchase.setItemType(type);
        mGpcPurchase.setConsumable("inapp".equals(type));
        mGpcPurchase.setOriginalJson(purchaseData);
        mGpcPurchase.setSignature(signature);
        try {
            JSONObject json = new JSONObject(mGpcPurchase.getOriginalJson());
            mGpcPurchase.setOrderId(getStringValue(json, "orderId"));
            mGpcPurchase.setPackageName(getStringValue(json, "packageName"));
            mGpcPurchase.setSku(getStringValue(json, "productId"));
            mGpcPurchase.setPurchaseTime(getLongValue(json, "purchaseTime"));
            mGpcPurchase.setDeveloperPayload(getStringValue(json, "developerPayload"));
            mGpcPurchase.setToken(getStringValue(json, "purchaseToken"));
            mGpcPurchase.setIsAutoRenewing(getBooleanValue(json, "autoRenewing"));
            mGpcPurchase.setState(getIntValue(json, "purchaseState"));

        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        // Set regardless of the data, matching acknowledgePurchase, which reports success without
        // calling the service.
        mGpcPurchase.setIsAcknowledged(true);
        return mGpcPurchase;
    }

    /**
     * Handles results of the activities this class launches and returns true for any of its
     * request codes, so the host can skip its own handling; false means the code is not ours.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login or agreement screen opened during a purchase is not inspected; the purchase
        // always fails with the status code, and a new purchaseFlow call is needed.
        if (requestCode == REQ_CODE_LOGIN) {
            onPurchasesFail("60050");
            return true;
        }
        if (requestCode == REQ_CODE_BUYWITHPRICE_CONTINUE) {
            onPurchasesFail("60055");
            return true;
        }
        if (requestCode == REQ_ACTIVITY_CODE_BUY) {
            if (data != null) {
                // Uses a fresh client from the stored Activity to parse the result Intent.
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this.activity).parsePurchaseResultInfoFromIntent(data);
                LogUtils.i(TAG, "onActivityResult purchaseResultInfo.getReturnCode():" + purchaseResultInfo.getReturnCode());
                // This first parse passes no type and is used only to read the SKU for the context
                // lookup.
                final GPCPaymentClientPurchase gpcPurchase = createPurchase(null, purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                LogUtils.i(TAG, "onActivityResult REQ_CODE_BUY:" + gpcPurchase.getSku());
                PurchasedInfo purchasedInfo;
                // Falls back to lastPurchasedInfo when the SKU is unknown; removing a matched
                // entry means each context serves one result.
                if (!skuIdToPurchasedInfo.containsKey(gpcPurchase.getSku())) {
                    LogUtils.w(TAG, "onActivityResult REQ_CODE_BUY not contain listener. sku:" + gpcPurchase.getSku());
                    purchasedInfo = lastPurchasedInfo;
                } else {
                    purchasedInfo = skuIdToPurchasedInfo.remove(gpcPurchase.getSku());
                }
                final GPCPaymentClientPurchasedListener listener = purchasedInfo.listener;
                // Parsed again with the recorded flow type, so the consumable flag matches how the
                // purchase was started.
                final GPCPaymentClientPurchase wrapedGPCPurchase = createPurchase(purchasedInfo.purchaseFlowType, purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                // Return code 0 yields success with a one-item list; -1, 1 and 60051 fail with
                // "-6"; 60000 fails with "-3"; any other code is passed through as its number, for
                // example 60005 becomes "60005".
                switch (purchaseResultInfo.getReturnCode()) {
                    case -1:
                    case 1:
                        List<GPCPaymentClientPurchase> gpcPurchasesFail = new ArrayList<>();
                        gpcPurchasesFail.add(wrapedGPCPurchase);
                        onPurchasesFail("-6");
                        return true;
                    case 0:
                        List<GPCPaymentClientPurchase> gpcPurchases = new ArrayList<>();
                        gpcPurchases.add(wrapedGPCPurchase);
                        onPurchasesUpdated(GPCWrapperException.noneException(), gpcPurchases);
                        return true;
                    case 60051:
                        List<GPCPaymentClientPurchase> gpcPurchases0 = new ArrayList<>();
                        gpcPurchases0.add(wrapedGPCPurchase);
                        onPurchasesFail("-6");
                        return true;
                    case 60000:
                        onPurchasesFail("-3");
                        return true;
                    default:
                        onPurchasesFail(purchaseResultInfo.getReturnCode() + "");
                        return true;
                }
            } else {
                // With no result Intent, the purchase fails with "-1" and purchaseState returns to
                // idle.
                LogUtils.e(TAG, "onActivityResult REQ_CODE_BUY data is null！");
                final GPCPaymentClientPurchasedListener listener1 = lastPurchasedInfo.listener;
                onPurchasesFail("-1");
            }
            return true;
        }
        // Completes an init suspended for login. The code from parseRespCodeFromIntent is replaced
        // by the "returnCode" extra (default -1) whenever data is present; 0 means ready, anything
        // else fails init with "120311".
        if (requestCode == REQ_CODE_LOGIN_FOR_INIT) {
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (data != null){
                returnCode = data.getIntExtra("returnCode", -1);
            }
            LogUtils.i(TAG, "returnCode:" + returnCode);
            if (returnCode == HuaweiPaymentClient.SUCCESS) {
                initState = 3;
                onInitialized(initListener, GPCWrapperException.noneException());
            } else {
                initState = -1;
                onInitialized(initListener, GPCWrapperException.exception("120311"));
            }
            return true;
        }
        // Completes an init suspended for the agreement screen. Without a stored listener it
        // returns early and initState stays at 2; otherwise 0 means ready and anything else fails
        // with "60055".
        if (requestCode == REQ_CODE_BUYWITHPRICE_CONTINUE_FOR_INIT) {
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (data != null) {
                returnCode = data.getIntExtra("returnCode", -1);
            }
            LogUtils.i(TAG, "returnCode:" + returnCode);
            if (null == initListener) {
                LogUtils.w(TAG, "initListener is null.");
                return true;
            }
            if (returnCode == HuaweiPaymentClient.SUCCESS) {
                initState = 3;
                onInitialized(initListener, GPCWrapperException.noneException());
            } else {
                initState = -1;
                onInitialized(initListener, GPCWrapperException.exception("60055"));
            }
            return true;
        }
        return false;
    }

    /**
     * Lists owned consumables, then subscriptions, into one list. Errors from either step are
     * dropped: if consumables return two items and the subscription query fails, the listener gets
     * those two with no error.
     */
    @Override
    public void queryPurchases(final GPCPaymentClientQueryPurchasesListener listener) {
        final List<GPCPaymentClientPurchase> purchases = new ArrayList<>();
        queryPurchases(0, new GPCPaymentClientQueryPurchasesListener() {

            @Override
            public void onQueryPurchasesFinished(GPCWrapperException exception, List<GPCPaymentClientPurchase> list) {
                if (list != null) {
                    purchases.addAll(list);
                }
                querySubsPurchases(purchases, listener);
            }
        });
    }

    /**
     * 内购订阅商品查询
     * @param purchases 内购商品列表
     * @param listener 查询结果回掉函数
     */
    public void querySubsPurchases(final List<GPCPaymentClientPurchase> purchases, final GPCPaymentClientQueryPurchasesListener listener) {
        // Appends subscription purchases to the caller's list in place, then reports the combined
        // list.
        queryPurchases(2, new GPCPaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(GPCWrapperException exception, List<GPCPaymentClientPurchase> list) {
                if (list != null) {
                    purchases.addAll(list);
                }
                onQueryPurchasesFinishedResult(purchases, listener);
            }
        });
    }

    /**
     * Reports no error with whatever was gathered, which may be empty.
     */
    private void onQueryPurchasesFinishedResult(List<GPCPaymentClientPurchase> purchases, GPCPaymentClientQueryPurchasesListener listener) {
        if (null != listener) {
            listener.onQueryPurchasesFinished(
                    GPCWrapperException.noneException(), purchases);
        }
    }
    /**
     * 内购商品查询
     * @param priceType 商品类型。
     * <ul>
     * <li>0：消耗型商品。</li>
     * <li>2：包月商品。</li>
     * </ul>
     * @param listener 查询结果回掉函数
     */
    protected void queryPurchases(final int priceType, final GPCPaymentClientQueryPurchasesListener listener) {

        // Collects purchases across every page, because later pages reuse the same success
        // listener and therefore this same list.
        final List<GPCPaymentClientPurchase> gpcPurchases = new ArrayList<>();
        // A failure on any page reports its code with a null list, so pages already gathered are
        // lost; no login or agreement screen is opened here.
        final OnFailureListener onFailureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                final int returnCode = exceptionHandle(e, false);
                listener.onQueryPurchasesFinished(GPCWrapperException.exception("" + returnCode), null);
            }
        };
        queryPurchases(priceType, null, new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A null result is reported as success with a null list, not as an error.
                if (result == null) {
                    LogUtils.w(TAG, "queryPurchases onSuccess, but result is null!");
                    listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), null);
                    return;
                }
                if (result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "queryPurchases error:" + result.getReturnCode()+",msg:"+result.getErrMsg());
                    listener.onQueryPurchasesFinished(GPCWrapperException.exception("" + result.getReturnCode()),
                            null);
                    return;
                }
                // Both lists are needed; entry i of the data, signature and item lists is taken as
                // one purchase, so the lists must have equal length.
                if(result.getInAppPurchaseDataList() != null && result.getInAppSignature() != null){
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> inAppSignature = result.getInAppSignature();
                    List<String> itemList = result.getItemList();

                    for(int i=0; i < inAppPurchaseDataList.size(); i++){
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        String inAppDataSignature = inAppSignature.get(i);
                        LogUtils.i(TAG, "Purchases itemId:"+itemList.get(i));
                        // Type follows the requested price type: 2 gives "subs", 0 or anything
                        // else gives "inapp".
                        String type = "inapp";
                        if(2 == priceType){
                            type = "subs";
                        }else if(0 == priceType){
                            type =  "inapp";
                        }else {
                            LogUtils.e(TAG, "Error Type:" + priceType);
                        }
                        GPCPaymentClientPurchase gpcPurchase = createPurchase(
                                type,
                                inAppPurchaseData,
                                inAppDataSignature
                        );
                        gpcPurchases.add(gpcPurchase);
                    }

                    // A non-empty continuation token requests the next page with this same
                    // listener, so items keep accumulating; an empty or null token ends paging and
                    // delivers the list.
                    String continuationToken = result.getContinuationToken();
                    if (!TextUtils.isEmpty(continuationToken)) {
                        LogUtils.d(TAG, "queryPurchases ContinuationToken is not null!");
                        queryPurchases(priceType, continuationToken, this, onFailureListener);
                    } else {
                        LogUtils.d(TAG, "queryPurchases finish!");
                        listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), gpcPurchases);
                        return;
                    }
                } else {
                    // Missing data or signature lists are reported as success with a null list.
                    LogUtils.w(TAG, "queryPurchases onSuccess, but getInAppPurchaseDataList is null!");
                    listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), null);
                    return;
                }
            }
        },onFailureListener);
    }

    /**
     * Starts one owned-purchases request; a null continuation token asks for the first page.
     */
    public void queryPurchases(int priceType, String continuationToken,
                               OnSuccessListener<OwnedPurchasesResult> onSuccessListener,
                               OnFailureListener onFailureListener) {
        Task<OwnedPurchasesResult> task = client.obtainOwnedPurchases(
                createOwnedPurchasesReq(priceType,continuationToken));
        task.addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    protected OwnedPurchasesReq createOwnedPurchasesReq(int priceType, String continuationToken) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // 指定要查询的商品类型。
        // 0：消耗型商品
        // 2：包月商品。
        ownedPurchasesReq.setPriceType(priceType);
        // 上次查询结果中带有continuationToken时，需带入此参数继续查询
        ownedPurchasesReq.setContinuationToken(continuationToken);
        return ownedPurchasesReq;
    }

    /**
     * Reports success at once without contacting the service, consistent with createPurchase
     * marking every purchase acknowledged.
     */
    @Override
    public void acknowledgePurchase(final GPCPaymentClientPurchase purchase, String developerChallenge, final GPCPaymentClientAcknowledgePurchaseListener listener) {
        listener.onAcknowledgeFinished(GPCWrapperException.noneException());
    }

    private ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String purchaseToken, String developerChallenge) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        req.setDeveloperChallenge(developerChallenge);
        return req;
    }

    /**
     * Consumes one purchase by its token, passing the developer challenge through. A nonzero
     * return code or an exception becomes the error code; failures do not open login or agreement
     * screens.
     */
    @Override
    public void consume(final GPCPaymentClientPurchase purchase, String developerChallenge, final GPCPaymentClientConsumePurchaseListener listener) {

        LogUtils.w(TAG, "Huawei consume 1");
        final String token = purchase.getToken();
        if (consumePurchases.contains(token)) {
            LogUtils.w(TAG, "consumePurchases.contains : " + token);
            return;
        }
        LogUtils.i(TAG, "Huawei consume 2");
        String purchaseToken = purchase.getToken();
        Task<ConsumeOwnedPurchaseResult> task = client.consumeOwnedPurchase(
                createConsumeOwnedPurchaseReq(purchaseToken, developerChallenge));
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                LogUtils.i(TAG, "consumeOwnedPurchase success");
                if (result == null) {
                    LogUtils.w(TAG, "consume onSuccess, but result is null!");
                }
                if (result.getReturnCode() != 0) {
                    LogUtils.w(TAG, "consume error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onConsumeFinished(GPCWrapperException.exception("" + result.getReturnCode()), purchase);
                    return;
                }
                listener.onConsumeFinished(GPCWrapperException.noneException(), purchase);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                final int returnCode = exceptionHandle(e, false);
                listener.onConsumeFinished(GPCWrapperException.exception("" + returnCode), purchase);
            }
        });
    }

    /**
     * Fetches product details for consumable SKUs and then subscription SKUs, merging both into
     * one response; the client must already be ready.
     */
    @Override
    public void querySkuDetails(final List<String> inAppSkuIds, final List<String> subscriptionSkuIds, final GPCPaymentClientQuerySkuDetailsResponseListener listener) {
        LogUtils.d(TAG, "querySkuDetails");

        // Any state other than 3, including a pending or failed init, is answered with
        // ERROR_CODE_UNINITED.
        if(3 != this.initState) {
            LogUtils.w(TAG, "not ready.initState:" + initState);
            listener.onSkuDetailsResponse(GPCWrapperException.exception(ERROR_CODE_UNINITED + ""), null);
            return;
        }
        
        // Shared by both nested callbacks; the subscription query starts only after the consumable
        // query has answered, so the list is never appended to by both at once.
        final List<GPCPaymentClientSkuDetails> all = new ArrayList<>();
        querySkuDetails(0, inAppSkuIds, new GPCPaymentClientQuerySkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(GPCWrapperException exception, List<GPCPaymentClientSkuDetails> list) {

                if (list != null) {
                    all.addAll(list);
                }

                querySkuDetails(2, subscriptionSkuIds, new GPCPaymentClientQuerySkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(GPCWrapperException exceptionSub, List<GPCPaymentClientSkuDetails> listSub) {

                        if (listSub != null) {
                            all.addAll(listSub);
                        }

                        // Any details at all count as success, even if one query failed. With
                        // none, the consumable error wins when set, otherwise the subscription
                        // result: if consumables fail with 60005 and subscriptions return nothing,
                        // the listener gets 60005.
                        if (all.size() > 0) {
                            listener.onSkuDetailsResponse(GPCWrapperException.noneException(), all);
                        } else {
                            if(exception.isOccurred()){
                                listener.onSkuDetailsResponse(exception, null);
                            } else{
                                listener.onSkuDetailsResponse(exceptionSub, null);
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * Turns one product-info query into wrapper SKU details typed by the requested price type;
     * null result or product list is reported as success with a null list.
     */
    private void querySkuDetails(final int priceType, final List<String> srcSkuDetailsList,
                                 final GPCPaymentClientQuerySkuDetailsResponseListener listener) {

        querySkuDetails(priceType, srcSkuDetailsList, new IapApiCallback<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (result == null) {
                    LogUtils.w(TAG, "querySkuDetails onSuccess, but result is null!");
                    listener.onSkuDetailsResponse(GPCWrapperException.noneException(), null);
                    return;
                }
                if (result.getReturnCode() != 0) {
                    LogUtils.e(TAG, "querySkuDetails error:" + result.getReturnCode() + ",msg:" + result.getErrMsg());
                    listener.onSkuDetailsResponse(GPCWrapperException.exception(result.getReturnCode() + ""), null);
                    return;
                }
                if (result.getProductInfoList() == null) {
                    LogUtils.w(TAG, "querySkuDetails onSuccess, but getProductInfoList is null!");
                    listener.onSkuDetailsResponse(GPCWrapperException.noneException(), null);
                    return;
                }

                // Each ProductInfo becomes one details object, in the order the service returned
                // them.
                Iterator<ProductInfo> it =result.getProductInfoList().iterator();
                List<GPCPaymentClientSkuDetails> detailsList = new ArrayList<>();
                while (it.hasNext()) {
                    ProductInfo productInfo = it.next();
                    String type = "inapp";
                    if(2 == priceType){
                        type = "subs";
                    }else if(0 == priceType){
                        type =  "inapp";
                    }else {
                        LogUtils.e(TAG, "Error Type:" + priceType);
                    }
                    detailsList.add(createSkuDetails(type,productInfo));
                }
                listener.onSkuDetailsResponse(GPCWrapperException.noneException(), detailsList);
            }

            @Override
            public void onFail(Exception e) {
                // No login or agreement screen is opened for product queries.
                final int returnCode = exceptionHandle(e, false);
                listener.onSkuDetailsResponse(GPCWrapperException.exception("" + returnCode),
                        null);
            }
        });
    }

    /**
     * Copies product fields into the wrapper's details object. The type is first set from the IAP
     * price type, then replaced by the caller's string, so the caller's value is what remains; the
     * JSON field is left empty.
     */
    public GPCPaymentClientSkuDetails createSkuDetails(String type, ProductInfo productInfo) {
        GPCPaymentClientSkuDetails gpcSkuDetails = new GPCPaymentClientSkuDetails();
        gpcSkuDetails.setType("" + productInfo.getPriceType());
        gpcSkuDetails.setSku(productInfo.getProductId());
        gpcSkuDetails.setType(type);
        gpcSkuDetails.setPrice(productInfo.getPrice());
        // Prices are carried in micro-units from the service without conversion.
        gpcSkuDetails.setPriceAmountMicros(productInfo.getMicrosPrice());
        gpcSkuDetails.setPriceCurrencyCode(productInfo.getCurrency());
        gpcSkuDetails.setOriginalPrice(productInfo.getOriginalLocalPrice());
        gpcSkuDetails.setOriginalPriceAmountMicros(productInfo.getOriginalMicroPrice());
        gpcSkuDetails.setTitle(productInfo.getProductName());
        gpcSkuDetails.setJson("");
        return gpcSkuDetails;
    }

    /**
     * 商品信息查询
     * @param priceType 商品类型。
     * <ul>
     * <li>0：消耗型商品。</li>
     * <li>2：包月商品。</li>
     * </ul>
     * @param skuIds 商品ID集合。
     */
    protected  void querySkuDetails(int priceType, List<String> skuIds,
                                    final IapApiCallback iapApiCallback) {
        // Sends one product-info request and forwards its result or exception unchanged to the
        // callback.
        Task<ProductInfoResult> task = client.obtainProductInfo(createProductInfoReq(priceType, skuIds));
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                LogUtils.i(TAG, "obtainProductInfo, success");
                iapApiCallback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "obtainProductInfo, fail");
                iapApiCallback.onFail(e);
            }
        });
    }

    private ProductInfoReq createProductInfoReq(int priceType,List<String> skuIds) {
        ProductInfoReq req = new ProductInfoReq();
        // 指定要查询的商品类型。
        // 0：消耗型商品
        // 2：包月商品。
        req.setPriceType(priceType);
        // 商品ID列表
        req.setProductIds(skuIds);
        return req;
    }

    protected void showLog(String log) {
        LogUtils.i(TAG, "log:" + log);
    }

    /**
     * Starts the resolution of the given status on the client's activity.
     *
     * @param status status to resolve.
     * @return true if the resolution was started; false otherwise
     */
    public boolean startResolutionForResult(Status status, int reqCode) {
        // Uses the Activity given at construction.
        return startResolutionForResult(this.activity, status, reqCode);
    }

    /**
     * Starts the resolution of the given status.
     *
     * @param status status to resolve.
     * @return true if the resolution was started; false otherwise
     */
    public boolean startResolutionForResult(Activity activity, Status status, int reqCode) {
        // Returns false for a null status, a status without a resolution, or any launch exception,
        // letting the caller fall back to an error code.
        if (status == null) {
            Log.e(TAG , "status is null");
            return false;
        }
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, reqCode);
                return true;
            } catch (Exception e) {
                LogUtils.e(TAG, "startResolutionForResult error", e);
                return false;
            }
        } else {
            LogUtils.e(TAG, "startResolutionForResult intent is null");
            return false;
        }
    }

    private PurchaseIntentReq createPurchaseIntentReq(int priceType, String productId, String developerPayload) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        // 指定要查询的商品类型。
        // 0：消耗型商品
        // 2：包月商品。
        req.setPriceType(priceType);
        // 商品ID。
        req.setProductId(productId);
        // 开发者说明信息。
        req.setDeveloperPayload(developerPayload);
        return req;
    }

    /**
     * Uses the stored Activity for any resolution launch.
     */
    public int exceptionHandle(Exception e, boolean returnGa) {
        return exceptionHandle(activity, e, returnGa);
    }
    /**
     * Turns a Task failure into an int code: the IAP status code for IapApiException, the status
     * code for other ApiException, otherwise ERROR_CODE_UNKNOWN. With returnGa true, statuses
     * 60050 and 60055 also open the login or agreement screen.
     */
    public int exceptionHandle(Activity activity, Exception e, boolean returnGa) {
        if(e instanceof IapApiException)
        {
            IapApiException iapApiException = (IapApiException)e;
            LogUtils.e(TAG, " exceptionHandle returnCode: " + iapApiException.getStatusCode());
            // Most cases only log; the result is the status code either way.
            switch (iapApiException.getStatusCode()) {
                case -1:
                    LogUtils.e(TAG, "ORDER_STATE_FAILED!");
                break;
                case 1:
                    LogUtils.e(TAG, "ORDER_STATE_DEFAULT_CODE!");
                break;
                case 60000:
                    LogUtils.e(TAG, "Order has been canceled!");
                break;
                case 60001:
                    LogUtils.e(TAG, "Order state param error!");
                break;
                case 60005:
                    LogUtils.e(TAG, "Order state net error!");
                break;
                case 60051:
                    LogUtils.e(TAG, "Product already owned error!");
                break;
                case 60052:
                    LogUtils.e(TAG, "Product not owned error!");
                break;
                case 60053:
                    LogUtils.e(TAG, "Product consumed error!");
                break;
                case 60020:
                    LogUtils.e(TAG, "Order vr uninstall error!");
                break;
                case 60050:
                    LogUtils.e(TAG, "ORDER_HWID_NOT_LOGIN!");
                    if (returnGa) {
                        //需要登录华为帐号
                        startResolutionForResult(activity, iapApiException.getStatus(), REQ_CODE_LOGIN);
                    }
                    break;
                case 60055:
                    LogUtils.e(TAG, "ORDER_NOT_ACCEPT_AGREEMENT!");
                    if (returnGa) {
                        //用户未同意协议
                        startResolutionForResult(activity, iapApiException.getStatus(), REQ_CODE_BUYWITHPRICE_CONTINUE);
                    }
                    break;
                case 60054:
                    LogUtils.e(TAG, "Order account area not supported error!");
                    break;
                default:
                    LogUtils.e(TAG, "Order unknown error!");
                break;
            }
            return iapApiException.getStatusCode();
        }
        else if(e instanceof ApiException)
        {
            LogUtils.e(TAG, "", e);
            ApiException apiException = (ApiException)e;
            return apiException.getStatusCode();
        }
        else {
            LogUtils.e(TAG, "Unknown error!", e);
            return ERROR_CODE_UNKNOWN;
        }
    }

    /**
     * Returns "" when the key is missing or the value cannot be read as a string, logging the
     * exception.
     */
    private String getStringValue(JSONObject json, String key) {
        String ret = "";
        try {
            ret = json.getString(key);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        return ret;
    }

    /**
     * Returns 0 when the key is missing or not a number.
     */
    private long getLongValue(JSONObject json, String key) {
        long ret = 0;
        try {
            ret = json.getLong(key);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        return ret;
    }

    /**
     * Returns false when the key is missing or not a boolean.
     */
    private boolean getBooleanValue(JSONObject json, String key) {
        boolean ret = false;
        try {
            ret = json.getBoolean(key);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        return ret;
    }

    /**
     * Returns 0 when the key is missing or not an int.
     */
    private int getIntValue(JSONObject json, String key) {
        int ret = 0;
        try {
            ret = json.getInt(key);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        return ret;
    }

    private String currentSku;
    /**
     * Set by each purchaseFlow call and read by onPurchasesFail and onPurchasesUpdated, so results
     * always go to the listener of the latest accepted purchase.
     */
    private GPCPaymentClientPurchasedListener currentPaymentClientPurchasedListener;
}
