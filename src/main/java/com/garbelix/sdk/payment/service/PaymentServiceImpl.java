/*
 * Wraps the payment backend's HTTP endpoints behind one shared legacy service client. Each method
 * builds a query map, and for POSTs a body map holding the payload, then parses the common
 * general-response envelope in the callback. Transport errors, business errors and JSON failures
 * all become a GPCException handed to the caller's listener. Requests under /pay/hub carry
 * device-info headers and those under /pay/gateway carry default headers. Limit queries funnel
 * through getUserLimit, and loadItemsAndUserLimit starts the card-list and limit requests
 * together, with ItemsAndLimitLoader reporting only after both have answered. QR-pay creation and
 * payment polling share path-parameterised helpers for the two providers.
 */
package com.garbelix.sdk.payment.service;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCAntiAddictionResult;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentLimitStateResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.GPCPaymentAntiAddictionResultListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentAdvanceOrderDataListener;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.listener.PaymentItemsListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentLimitStateWithPriorityListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentOrdersNoListener;
import com.garbelix.sdk.payment.listener.PaymentQRPayListener;
import com.garbelix.sdk.payment.listener.PaymentQRWaitingForPayListener;
import com.garbelix.sdk.payment.service.bean.ProfileInfo;
import com.garbelix.sdk.payment.service.bean.PurchaseLimitInfo;
import com.garbelix.sdk.payment.service.bean.ValueHolder;
import com.garbelix.sdk.payment.service.GPCPaymentService.ApprovalAppNotifyListener;
import com.garbelix.operations.migrate.service.interceptors.StringContentCacheInterceptor;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.operations.migrate.service.request.general.LegacyServiceClient;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.wrapper.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state in fields: each call builds its own maps and anonymous callback, so
 * concurrent calls only share serviceClient.
 */
public class PaymentServiceImpl implements PaymentService {
    /**
     * Log tag used by every method here and by the nested loader's callbacks.
     */
    private static String TAG = "PaymentServiceAGImpl";

    /**
     * The single client for every request this instance sends; it is protected, so subclasses send
     * through the same client and its interceptor.
     */
    protected com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient serviceClient;

    public PaymentServiceImpl() {
        // The client must exist before any method runs, and the cache interceptor is added once
        // here so that every later request from this instance passes through it.
        serviceClient = new LegacyServiceClient(ModulesManager.serviceFactory().getHTTPService());
        //整个class所有请求都使用StringContent cache
        serviceClient.addHTTPInterceptor(new StringContentCacheInterceptor());
    }

    /**
     * Sends a GET to the anti-addiction endpoint with the token and only those optional filters
     * that carry a value. It then reports either a parsed GPCAntiAddictionResult or an error to
     * the listener, never both.
     */
    @Override
    public void antiAddiction(String sso_token, int pcId, String pay_method, double singleQuota, double dailyQuota, double monthlyQuota, String currency, GPCPaymentAntiAddictionResultListener listener) {
        LogUtils.d(TAG, "antiAddiction pcId:"+pcId + ", payMethod:"+pay_method+", dailyQuota:"+dailyQuota+", monthlyQuota:"+monthlyQuota+", currency:" + currency);
        // Logs only whether the token is empty, not its value.
        LogUtils.d(TAG, "ssoToken is null?" + TextUtils.isEmpty(sso_token));
        HashMap<String, String> params = new HashMap<String, String>();
        // The token is put even when null or empty; only the filters below are conditional.
        params.put("sso_token", sso_token);
        // A pcId of 0 is sent, but any negative pcId leaves pc_id out of the request.
        if (pcId >= 0) {
            params.put("pc_id", pcId + "");
        }
        if (!TextUtils.isEmpty(pay_method)) {
            params.put("pay_method", pay_method);
        }
        // Quotas are sent only when strictly positive, so 0 and negatives are omitted. The value
        // is formatted with Double's string form, so a quota of 30 is sent as "30.0".
        if (singleQuota > 0) {
            params.put("single_quota", singleQuota + "");
        }
        if (dailyQuota > 0) {
            params.put("daily_quota", dailyQuota + "");
        }
        if (monthlyQuota > 0) {
            params.put("monthly_quota", monthlyQuota + "");
        }
        if (!TextUtils.isEmpty(currency)) {
            params.put("currency", currency);
        }
        // The request is sent even when the listener is null; in that case the answer is only
        // logged and dropped.
        serviceClient.getRequest("/pay/hub/anti_addiction", params, new DeviceInfoHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                if (listener == null) {
                    LogUtils.w(TAG, "listener is null.");
                    return;
                }

                // Transport failures are passed through unchanged with a null result.
                if (error.isOccurred()) {
                    listener.onComplete(error, null);
                }else {
                    GPCAntiAddictionResult result = null;
                    try {
                        // generator throws JSONException on an unparsable envelope, which the
                        // first catch below reports as "5001".
                        GPCGeneralResponse resultBean = GPCGeneralResponse.generator(responseString);

                        if (resultBean.isSuccess()) {
                            String dataStr = resultBean.getData();
                            // A null from parseFromJson is reported with the same "5001" code as
                            // an envelope parse failure, so the listener cannot tell the two
                            // apart.
                            result = GPCAntiAddictionResult.parseFromJson(dataStr);
                            if (result == null) {
                                LogUtils.e(TAG, "Parsing data error");
                                listener.onComplete(GPCException.exception("5001"), null);
                                return;
                            }

                            // On success the client's own non-occurred error object is passed
                            // along rather than a fresh noneException.
                            listener.onComplete(error, result);
                        }else {
                            // A business failure replaces the client's error with the exception
                            // built from the envelope.
                            error = resultBean.createException();
                            listener.onComplete(error, null);
                        }

                    } catch (JSONException e) {
                        LogUtils.e(TAG, "Parsing basics data error");
                        listener.onComplete(GPCException.exception("5001"), null);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "unknown error", e);
                        listener.onComplete(GPCException.exception("-1"), null);
                    }
                }
            }
        });
    }

    /**
     * These timeout constants hold 15000, the same value the gateway requests pass as literals;
     * waitForQRPay uses CONNECTION_TIMEOUT_DEFAULT.
     */
    protected static final int SO_TIMEOUT_DEFAULT = 15000;
    protected static final int CONNECTION_TIMEOUT_DEFAULT = 15000;
    /**
     * These numbers match the string codes "100002" and "100001" that the methods below pass to
     * GPCException.exception.
     */
    protected static final int UNKNOWN_ERROR_CODE = 100002;
    protected static final int GENERAL_ERROR_CODE = 100001;
    /**
     * Shared limit query behind both requestLimitState overloads. Negative pcId,
     * isAntiAddictionEnabled and antiAddictionPCQ, and a null or empty time range, each drop their
     * parameter from the request. A pcq of 0 is still sent because the check is >= 0, unlike the >
     * 0 quota checks in antiAddiction. For example, the priority overload with a monthly
     * restriction of 100 sends anti_addiction_enabled=1, anti_addiction_time_range=month and
     * anti_addiction_pcq=100.0.
     */
    protected void getUserLimit(String memberId, String gameId, int pcId, int isAntiAddictionEnabled, String antiAddictionTimeRange, double antiAddictionPCQ, GPCPaymentLimitStateListener listener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m_id", memberId);
        params.put("g_id", gameId);
        if (pcId >= 0) {
            params.put("pc_id", pcId+"");
        }
        if (isAntiAddictionEnabled >= 0) {
            params.put("anti_addiction_enabled", isAntiAddictionEnabled+"");
        }
        if (!TextUtils.isEmpty(antiAddictionTimeRange)) {
            params.put("anti_addiction_time_range", antiAddictionTimeRange);
        }
        if (antiAddictionPCQ >= 0) {
            params.put("anti_addiction_pcq", antiAddictionPCQ+"");
        }


        // Both timeouts here are 5000, shorter than the 15000 used by the card list and the
        // gateway calls.
        serviceClient.getRequest("/pay/hub/get_user_limit", params, 5000, 5000, new DeviceInfoHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                // With a null listener the response is ignored entirely.
                if(listener != null){

                    if (error.isOccurred()) {
                        listener.onPaymentLimitStateFinished(error, null);
                    }else {
                        LogUtils.d(TAG,"responseString:" + responseString);
                        try {
                            GPCGeneralResponse resp = GPCGeneralResponse.generator(responseString);
                            if (resp.isSuccess()) {
                                List<GPCPaymentLimitStateResult> results = new ArrayList<GPCPaymentLimitStateResult>();
                                // The data field must be a JSON array text. Each element needs
                                // type, limit and message, or a JSONException ends the loop and
                                // the catch below reports "100001".
                                JSONArray jsonResults = new JSONArray(resp.getData());
                                for (int i = 0, len = jsonResults.length(); i < len; i++) {
                                    JSONObject json = jsonResults.getJSONObject(i);
                                    GPCPaymentLimitStateResult result = new GPCPaymentLimitStateResult();
                                    int type = json.getInt("type");
                                    GPCPaymentPurchaseLimitation resultType = null;
                                    // Type 10 maps to User, 11 to RunOutOfQuota and 20 to Device;
                                    // any other number maps to None. For example,
                                    // {"type":20,"limit":true,"message":"m"} becomes a Device
                                    // result with limit true.
                                    switch (type) {
                                        case 10:
                                            resultType = GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationUser;
                                            break;
                                        case 11:
                                            resultType = GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationRunOutOfQuota;
                                            break;
                                        case 20:
                                            resultType = GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationDevice;
                                            break;
                                        default:
                                            resultType = GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone;
                                            break;
                                    }
                                    result.setLimitation(resultType);
                                    result.setLimit(json.getBoolean("limit"));
                                    result.setMessage(json.getString("message"));
                                    results.add(result);
                                }
                                // On success the list keeps server order, may be empty, and is
                                // paired with a fresh noneException.
                                listener.onPaymentLimitStateFinished(GPCException.noneException(), results);
                            } else {
                                GPCException exception = resp.createException();
                                listener.onPaymentLimitStateFinished(exception, null);
                            }
                        } catch (Exception e) {
                            LogUtils.e("","", e);
                            listener.onPaymentLimitStateFinished(GPCException.exception("100001"), null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reduces the limit list to one result. It returns the first entry with limit true, in server
     * order, or a synthesized None result with limit false and an empty message. For example,
     * [User false, Device true, RunOutOfQuota true] yields the Device entry. The query is fixed to
     * anti-addiction enabled, the "month" range and the restriction's monthly value, so
     * restriction must be non-null.
     */
    @Override
    public void requestLimitState(String memberId, String gameId, int pcId, GPCPurchaseRestriction restriction, final PaymentLimitStateWithPriorityListener listener) {
        getUserLimit(memberId, gameId, pcId, 1, "month", restriction.getMonthly(), new GPCPaymentLimitStateListener() {
            @Override
            public void onPaymentLimitStateFinished(GPCException error, List<GPCPaymentLimitStateResult> resultList) {
                if (error.isOccurred()) {
                    listener.onPaymentLimitStateFinished(error, null);
                }else if (resultList == null) {
                    LogUtils.e(TAG, "Unknown error!");
                    listener.onPaymentLimitStateFinished(GPCException.exception("100002"), null);
                }else {
                    // An empty list is treated as no limit, the same outcome as a list with no
                    // limited entry.
                    if (resultList.size() == 0) {
                        GPCPaymentLimitStateResult noneResult = new GPCPaymentLimitStateResult();
                        noneResult.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone);
                        noneResult.setLimit(false);
                        noneResult.setMessage("");
                        listener.onPaymentLimitStateFinished(error, noneResult);
                    }else {
                        for (int i = 0, len = resultList.size(); i < len; i++) {
                            GPCPaymentLimitStateResult result = resultList.get(i);
                            if (result.isLimit()) {
                                listener.onPaymentLimitStateFinished(GPCException.noneException(), result);
                                return;
                            }
                        }
                        GPCPaymentLimitStateResult noneResult = new GPCPaymentLimitStateResult();
                        noneResult.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone);
                        noneResult.setLimit(false);
                        noneResult.setMessage("");
                        listener.onPaymentLimitStateFinished(GPCException.noneException(), noneResult);
                    }
                }
            }
        });
    }

    /**
     * Forwards with a null time range, so anti_addiction_time_range is never sent here, and the
     * float pcq is widened to double. Passing -1 for pcId, enabled and pcq, as loadLimit does,
     * leaves only m_id and g_id in the request.
     */
    @Override
    public void requestLimitState(String memberId, String gameId, int pcId, int isAntiAddictionEnabled, float antiAddictionPCQ, GPCPaymentLimitStateListener listener) {
        getUserLimit(memberId, gameId, pcId, isAntiAddictionEnabled, null, antiAddictionPCQ, listener);
    }

    /**
     * Loads cards with no label filter and with isAsync set to true.
     */
    public void getCardList(String iggid, String payMethod, PaymentItemsListener listener) {
        getCardListWithLabels(iggid, payMethod, null, true, listener);
    }

    /**
     * Fetches the main and sub card lists for a pay method and hands both lists, or an error, to
     * the listener. payMethod must be non-null, because the timeout check below calls equals on
     * it.
     */
    public void getCardListWithLabels(String iggid, String payMethod, String labels, boolean isAsync, PaymentItemsListener listener) {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        // This override runs before the params and the timeout choice, so under compliance review
        // the request carries "approval" and always uses the 15000 defaults, whatever the caller
        // passed.
        if (GPCConfigurationManager.sharedInstance().configuration().inComplianceReview()) {
            //合规审查中 使用送审渠道
            LogUtils.w(TAG, "合规性审查中，使用送审渠道");
            payMethod = "approval";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameId);
        params.put("pay_method", payMethod);
        params.put("iggid", iggid);
        // Labels are sent only when non-empty.
        if (!TextUtils.isEmpty(labels)) {
            params.put("labels", labels);
        }
        int soTimeout = 15000;
        int connectionTimeout = 15000;
        // For example, "samsung" gets a 4000 connection timeout and a 6000 socket timeout, while
        // "approval" or any other method keeps 15000 for both. The connection timeout goes first
        // in the call below.
        if (payMethod.equals("android") || payMethod.equals("amazonmobile") || payMethod.equals("samsung")) {
            //这些渠道使用较短的超时时长
            soTimeout = 6000;
            connectionTimeout = 4000;
        }

        // isAsync is passed to the client unchanged.
        serviceClient.getRequest("/pay/hub/get_card_list", params, connectionTimeout, soTimeout, isAsync, new DeviceInfoHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                if(listener != null){
                    if (error.isOccurred()) {
                        listener.onComplete(error, null, null);
                    }else {
                        LogUtils.d(TAG,"responseString:" + responseString);
                        try {
                            GPCGeneralResponse resp = GPCGeneralResponse.generator(responseString);
                            if (resp.isSuccess()) {
                                // data must be a JSON object; its card_list and sub_card_list keys
                                // are optional.
                                JSONObject json = new JSONObject(resp.getData());
                                List<GPCGameItem> cardList = parseCardList(json);
                                List<GPCGameItem> subCardList = parseSubCardList(json);
                                // On success both lists are non-null: a missing or null key yields
                                // an empty list.
                                listener.onComplete(error, cardList, subCardList);
                            } else {
                                GPCException exception = resp.createException();
                                listener.onComplete(exception, null, null);
                            }
                        } catch (JSONException e) {
                            LogUtils.e(TAG,"", e);
                            listener.onComplete(GPCExceptionUtils.instantiatedException("120103", "20"), null, null);
                        }
                    }
                }
            }
        });
    }


    /**
     * isNull is true both for a missing key and for a JSON null, and either gives an empty list.
     * getString on an array value returns its JSON text, which parseItems parses again.
     */
    protected List<GPCGameItem> parseCardList(JSONObject rootJson) throws JSONException{
        List<GPCGameItem> results;
        if (!rootJson.isNull("card_list")) {
            String cardListStr = rootJson.getString("card_list");
            results = parseItems(cardListStr);
        }else {
            results = new ArrayList<GPCGameItem>();
        }
        return results;
    }

    /**
     * Same handling as parseCardList, applied to the sub_card_list key.
     */
    protected List<GPCGameItem> parseSubCardList(JSONObject rootJson) throws JSONException{
        List<GPCGameItem> results;
        if (!rootJson.isNull("sub_card_list")) {
            String cardListStr = rootJson.getString("sub_card_list");
            results = parseItems(cardListStr);
        }else {
            results = new ArrayList<GPCGameItem>();
        }
        return results;
    }

    /**
     * Keeps the array order, and an empty array gives an empty list. An element that is not an
     * object throws JSONException, which the card-list callback reports as "120103".
     */
    protected List<GPCGameItem> parseItems(String itemsStr) throws JSONException{
        List<GPCGameItem> results;
        JSONArray json = new JSONArray(itemsStr);
        int len = json.length();
        results = new ArrayList<GPCGameItem>();
        for (int i = 0;i < len; i++) {
            JSONObject jsonObj = json.getJSONObject(i);
            GPCGameItem item = GPCGameItem.createFromJsonV2(jsonObj);
            results.add(item);
        }
        return results;
    }

    /**
     * Joins the card-list and limit callbacks for one loadItemsAndUserLimit call. Each callback
     * fills its slot and then calls finishIfReady, so the two may answer in either order and
     * whichever arrives second produces the report.
     */
    static protected class ItemsAndLimitLoader {
        /**
         * Ready flag plus up to three values; the limit slot leaves its third value unused by
         * typing it as Void.
         */
        static public class ResultSlot<T, M, N> {
            private boolean ready = false;
            private T first;
            private M second;
            private N third;

            public boolean isReady() {
                return ready;
            }

            public void setReady(boolean ready) {
                this.ready = ready;
            }

            public T getFirst() {
                return first;
            }

            public void setFirst(T first) {
                this.first = first;
            }

            public M getSecond() {
                return second;
            }

            public void setSecond(M second) {
                this.second = second;
            }

            public N getThird() {
                return third;
            }

            public void setThird(N third) {
                this.third = third;
            }
        }

        /**
         * first holds the error, second the main card list and third the sub card list.
         */
        private ResultSlot <GPCException, List<GPCGameItem>, List<GPCGameItem>> itemsSlot = new ResultSlot<GPCException, List<GPCGameItem>, List<GPCGameItem>>();
        /**
         * first holds the error and second the raw limit list.
         */
        private ResultSlot <GPCException, List<GPCPaymentLimitStateResult>, Void> limitSlot = new ResultSlot<GPCException, List<GPCPaymentLimitStateResult>, Void>();

        /**
         * Receives the combined result from finishIfReady once both slots are ready.
         */
        private PaymentItemsAndUserLimitListener listener;

        public ItemsAndLimitLoader(PaymentItemsAndUserLimitListener listener) {
            this.listener = listener;
        }

        /**
         * Runs a card-list request and records its outcome in itemsSlot before checking whether
         * the limit side has already finished.
         */
        void loadItems(PaymentServiceImpl service, String iggid, String payMethod, String labels, boolean isAsync) {
            service.getCardListWithLabels(iggid, payMethod, labels, isAsync, new PaymentItemsListener() {
                @Override
                public void onComplete(GPCException error, List<GPCGameItem> itemList, List<GPCGameItem> subItemList) {
                    //两个请求都返回后才触发finish
                    LogUtils.d(TAG, "loadItems finish.");
                    itemsSlot.setReady(true);
                    itemsSlot.setFirst(error);
                    itemsSlot.setSecond(itemList);
                    itemsSlot.setThird(subItemList);
                    finishIfReady();

                }
            });
        }

        /**
         * Requests limits with every optional parameter at -1, so only m_id and g_id are sent. The
         * result is recorded in limitSlot before the readiness check.
         */
        void loadLimit(PaymentServiceImpl service,String memberId, final String gameId) {
            service.requestLimitState(memberId, gameId, -1, -1, -1,new GPCPaymentLimitStateListener() {
                @Override
                public void onPaymentLimitStateFinished(GPCException error, List<GPCPaymentLimitStateResult> paymentLimitStateResultList) {
                    LogUtils.d(TAG, "requestLimitState finish.");
                    limitSlot.setReady(true);
                    limitSlot.setFirst(error);
                    limitSlot.setSecond(paymentLimitStateResultList);
                    finishIfReady();
                }
            });
        }

        /**
         * Does nothing until both slots are ready. A card-list error takes precedence over a limit
         * error, and either one is reported with null info. Otherwise the limitation values of all
         * entries with limit true are ORed onto None's value. For example, User limited and Device
         * not limited gives None's value OR User's value.
         */
        void finishIfReady() {
            if (itemsSlot.ready && limitSlot.ready) {
                if (itemsSlot.first.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(itemsSlot.first, null);
                }else if (limitSlot.first.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(limitSlot.first, null);
                }else {
                    //汇总所有limit
                    int purchaseLockState = GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue();
                    // When the limit call reports no error, getUserLimit has supplied a non-null
                    // list here, possibly empty, which leaves the state at None's value.
                    for (GPCPaymentLimitStateResult result : limitSlot.second) {
                        if (result.isLimit()) {
                            LogUtils.i(TAG, "limit:" + result.getLimitation().getValue() + ", message:" + result.getMessage());
                            purchaseLockState |= result.getLimitation().getValue();
                        }
                    }

                    // The constructor receives the sub card list first, then the main list, then
                    // the combined lock state.
                    PurchaseLimitInfo info = new PurchaseLimitInfo(itemsSlot.third, itemsSlot.second, purchaseLockState);
                    listener.onPaymentItemsLoadFinished(GPCException.noneException(),info);

                }
            }
        }

    }

    /**
     * Creates a new loader per call, so overlapping calls never share slots. The items request is
     * started before the limit request, and the caller's iggid serves as the member id for the
     * limit query.
     */
    @Override
    public void loadItemsAndUserLimit(String iggid, String payMethod, String labels, boolean isAsync, PaymentItemsAndUserLimitListener listener) {
        ItemsAndLimitLoader loader = new ItemsAndLimitLoader(listener);
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        loader.loadItems(this, iggid, payMethod, labels, isAsync);
        loader.loadLimit(this, iggid, gameId);
    }

    /**
     * POSTs a Samsung order with the game, iggid and item in the query and extra as the body
     * payload. On success it hands back the "sn" string from data. A missing "sn" or any other
     * exception is reported as "100001", and the listener is called unconditionally, so it must be
     * non-null.
     */
    @Override
    public void getSamsungOrdersSerialNumber(String iggid, String itemId, String extra, final PaymentItemsOrdersSerialListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        params.put("game_id",gameId);
        params.put("iggid", iggid);
        params.put("item_id",itemId);

        HashMap<String, String> body = new HashMap<String, String>();
        body.put("payload",extra);
        serviceClient.postRequest("/pay/gateway/samsung/app/create", params, body, 15000, 15000, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                if (error.isOccurred()) {
                    listener.onPaymentItemsOrdersSerialFinished(error, null);
                }else {
                    try {
                        LogUtils.d(TAG, "responseString:" + responseString);
                        GPCGeneralResponse resultBean = GPCGeneralResponse.generator(responseString);
                        if (resultBean.isSuccess()) {
                            JSONObject dataJson = new JSONObject(resultBean.getData());
                            String sn = dataJson.getString("sn");
                            listener.onPaymentItemsOrdersSerialFinished(error, sn);
                        }else {
                            // A business failure replaces the client's error with the one built
                            // from the envelope.
                            error = resultBean.createException();
                            listener.onPaymentItemsOrdersSerialFinished(error, null);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG,"", e);
                        listener.onPaymentItemsOrdersSerialFinished(GPCException.exception("100001"), null);
                    }

                }
            }
        });

    }

    /**
     * POSTs a WeChat app order. On success the raw data string goes to the listener with true. A
     * business failure passes false with the envelope's error message, while transport and parse
     * failures pass false with null.
     */
    @Override
    public void getWeChatOrder(String iggid, String itemId, String itemName, String pcId, String quantity, String extra, final PaymentAdvanceOrderDataListener listener) {
        String url = "/pay/gateway/wechat/app/create";
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameId);
        params.put("iggid", iggid);
        params.put("item_id", itemId);
        params.put("quantity", quantity);
        params.put("item_name", itemName);
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("payload", extra);

        serviceClient.postRequest(url, params, bodyParams, 15000, 15000, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                if(error.isOccurred()) {
                    listener.onPaymentLoadDataFinished(error, false , null);
                }else {
                    try {
                        LogUtils.d(TAG, "responseString:" + responseString);
                        GPCGeneralResponse resp = GPCGeneralResponse.generator(responseString);
                        if(resp.isSuccess()){
                            listener.onPaymentLoadDataFinished(GPCException.noneException(), true, resp.getData());
                        }else {
                            // Stays empty when the envelope carries no error object, so the
                            // listener gets "" rather than null.
                            String errorMsg = "";
                            if(resp.getError() != null) {
                               errorMsg = resp.getError().getMessage();
                            }
                            listener.onPaymentLoadDataFinished(resp.createException(), false, errorMsg);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG,"", e);
                        listener.onPaymentLoadDataFinished(GPCException.exception("100001"), false, null);
                    }
                }
            }
        });
    }

    /**
     * POSTs an Alipay app order with orderInfo and payload in the body. Failure paths pass empty
     * strings rather than nulls for the order number, signature and notify URL.
     */
    @Override
    public void getAlipayOrder(String iggid, String itemId, String itemName, String pcId, String quantity, String orderInfo, String extra, final PaymentOrdersNoListener listener) {
        String url = "/pay/gateway/alipay/app/create";
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();

		HashMap<String, String> params = new HashMap<String, String>();
        params.put("iggid", iggid);
        params.put("game_id", gameId);
        params.put("item_id", itemId);
        params.put("quantity", quantity);
        HashMap<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("payload", extra);
        bodyMap.put("orderInfo", orderInfo);

        serviceClient.postRequest(url, params, bodyMap, 15000, 15000, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                LogUtils.d(TAG,"responseString:" + responseString);
                if (error.isOccurred()) {
                    listener.onPaymentOrdersNoLoadFinished(error, "", "", "");
                }else {
                    try {
                        GPCGeneralResponse resp = GPCGeneralResponse.generator(responseString);
                        if (resp.isSuccess()) {
                            JSONObject data = new JSONObject(resp.getData());
                            // The signature is returned to the listener in the orderInfo position
                            // after UTF-8 URL encoding. For example, "a=b&c d" becomes
                            // "a%3Db%26c+d".
                            String orderInfo = data.getString("sign");
                            LogUtils.d(TAG,"返回签名(JSONObject):" + orderInfo);
                            try {
                                orderInfo = URLEncoder.encode(orderInfo, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                LogUtils.e("","",e);
                            }
                            // Each of these keys must be present, or a JSONException skips the
                            // listener's success call and reports "100001". The data's own
                            // orderInfo is read only for logging, yet a missing one still fails
                            // the whole call.
                            String orderNo = data.getString("orderNo");
                            String notifyUrl = data.getString("notifyUrl");
                            String order = data.getString("orderInfo");

                            LogUtils.d(TAG,"返回签名(encode):" + orderInfo);
                            LogUtils.d(TAG,"返回订单号:" + orderNo);
                            LogUtils.d(TAG,"接口返回的orderInfo:" + order);
                            listener.onPaymentOrdersNoLoadFinished(GPCException.noneException(), orderNo, orderInfo, notifyUrl);
                        } else {
                            error = resp.createException();
                            listener.onPaymentOrdersNoLoadFinished(error, "", "", "");
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG,"", e);
                        listener.onPaymentOrdersNoLoadFinished(GPCException.exception("100001"), "", "", "");
                    }
                }
            }
        });
    }

    /**
     * Delegates to the purchase service from PaymentFactory, adding the ID from
     * GPCIdsManager.getADID(), and forwards its completion error unchanged to the caller's
     * listener.
     */
    @Override
    public void getApprovalAppNotify(String iggid, String game_id, String item_id, String transaction_data, String signature, String signature_hash_type, final ApprovalAppNotifyListener listener) {
        PaymentFactory.getPurchaseService().getApprovalAppNotify(GPCIdsManager.sharedInstance().getADID(), iggid, game_id, transaction_data, signature, signature_hash_type, new ApprovalAppNotifyListener() {
            @Override
            public void onComplete(GPCException error) {
                listener.onComplete(error);
            }
        });
    }

    /**
     * Shared creation step for both QR-pay providers, using the same query and payload layout with
     * a different path. The result stores code_url through setNickname and sn through
     * setAvatarUrl, so callers must read them back through those same fields. A missing key leaves
     * its field unset rather than failing the call.
     */
    protected void postQRPay(String path, String iggid, String pcId, String quantity, String extra, final PaymentQRPayListener listener) {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("iggid", iggid);
        params.put("game_id", gameId);
        params.put("pc_id", pcId);
        params.put("quantity", quantity);
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("payload", extra);
        serviceClient.postRequest(path, params, bodyMap, 15000, 15000, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                LogUtils.d(TAG,"responseString:" + responseString);
                if (error.isOccurred()) {
                    listener.onFailed(error);
                }else {
                    try {
                        GPCGeneralResponse resp = GPCGeneralResponse.generator(responseString);
                        if (resp.isSuccess()) {
                            JSONObject data = new JSONObject(resp.getData());
                            ProfileInfo paymentData = new ProfileInfo();
                            if (!data.isNull("code_url")) {
                                String orderNo = data.getString("code_url");
                                paymentData.setNickname(orderNo);
                            }
                            if (!data.isNull("sn")) {
                                String sn = data.getString("sn");
                                paymentData.setAvatarUrl(sn);
                            }
                            listener.onSuccess(paymentData);
                        } else {
                            error = resp.createException();
                            listener.onFailed(error);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG,"", e);
                        listener.onFailed(GPCException.exception("100001"));
                    }
                }
            }
        });
    }

    /**
     * Same request as the WeChat variant, sent to the Alipay QR path.
     */
    @Override
    public void getAlipayQRPay(String iggid, String pcId, String quantity, String extra, PaymentQRPayListener listener) {
        postQRPay("/pay/gateway/alipay/qrpay/create", iggid, pcId, quantity, extra, listener);
    }

    /**
     * Same request as the Alipay variant, sent to the WeChat QR path.
     */
    @Override
    public void getWeChatQRPay(String iggid, String pcId, String quantity, String extra, PaymentQRPayListener listener) {
        postQRPay("/pay/gateway/wechat/qrpay/create", iggid, pcId, quantity, extra, listener);
    }

    /**
     * Polls one QR order by sn. timeout is passed to the client as a request timeout next to
     * CONNECTION_TIMEOUT_DEFAULT, and it is also sent to the server in whole seconds by integer
     * division. For example, 30000 sends "30", 1500 sends "1" and anything under 1000 sends "0".
     * The body map is empty.
     */
    protected void waitForQRPay(String path, String sn, int timeout, final PaymentQRWaitingForPayListener listener) {
        LogUtils.d(TAG, "waitingForQRPay:" + timeout);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", sn);
        params.put("timeout", ""+timeout/1000);
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        serviceClient.postRequest(path, params, bodyMap, CONNECTION_TIMEOUT_DEFAULT, timeout, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException error, Integer statusCode, String responseString) {
                LogUtils.d(TAG,"responseString:" + responseString);
                if (error.isOccurred()) {
                    listener.onFailed(error);
                }else {
                    try {
                        GPCGeneralResponse resp = GPCGeneralResponse.generator(responseString);
                        if (resp.isSuccess()) {
                            JSONObject data = new JSONObject(resp.getData());
                            ValueHolder dd = new ValueHolder();
                            // When state is missing or null, the holder's value is never set, and
                            // the listener still gets onSuccess.
                            if (!data.isNull("state")) {
                                String state = data.getString("state");
                                // 已支付为paid
                                if ("paid".equals(state)) {
                                    // Only the exact string "paid" sets true; any other state,
                                    // including different casing, sets false.
                                    dd.setValue(true);
                                }else {
                                    dd.setValue(false);
                                }
                            }
                            listener.onSuccess(dd);
                        } else {
                            error = resp.createException();
                            listener.onFailed(error);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG,"", e);
                        listener.onFailed(GPCException.exception("100001"));
                    }
                }
            }
        });
    }

    /**
     * Polls the Alipay QR order through the shared helper.
     */
    @Override
    public void getAlipayWaitingForQRPay(String sn, int timeout, PaymentQRWaitingForPayListener listener) {
        waitForQRPay("/pay/gateway/alipay/qrpay/waiting_for_pay", sn, timeout, listener);
    }

    /**
     * Polls the WeChat QR order through the shared helper.
     */
    @Override
    public void getWeChatWaitingForQRPay(String sn, int timeout, PaymentQRWaitingForPayListener listener) {
        waitForQRPay("/pay/gateway/wechat/qrpay/waiting_for_pay", sn, timeout, listener);
    }
}
