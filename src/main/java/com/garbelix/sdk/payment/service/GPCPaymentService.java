/*
 * Wraps the payment HTTP endpoints in asynchronous calls. Each public method builds a URL or a
 * parameter map, sends it through the one service client created in the constructor, and turns the
 * reply into a callback on one of the nested listener interfaces. Most replies are JSON with an
 * error object holding a code, where 0 means success; the order-serial calls read a top-level code
 * instead. A non-zero code usually comes back as a GPCException carrying that code as text.
 * loadPaymentItemList builds on loadPaymentItems, which builds on loadPaymentItemsWithLabel, and
 * getBlueMobileOrderSerial builds on getProductOrderSerial.
 */
package com.garbelix.sdk.payment.service;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentLimitStateResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.operations.migrate.service.interceptors.StringContentCacheInterceptor;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.common.GPCURLHelper;
import com.garbelix.operations.migrate.utils.factory.Factory;
import com.garbelix.wrapper.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GPCPaymentService {

    private static String TAG = "GPCPaymentService";
    /**
     * Reported as the text "100001" when a reply cannot be parsed into the expected JSON shape;
     * every parser here uses it except getProductOrderSerial, which passes the original e instead.
     */
    private static final int PARSE_ERROR_CODE = 100001;

    /**
     * One client carries every request this instance sends, and with it the cache interceptor
     * added in the constructor.
     */
    private com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient serviceClient;

    public GPCPaymentService() {
        // Each GPCPaymentService gets its own client from the factory, so the interceptor below is
        // added once per instance and applies to all requests sent from it.
        serviceClient = Factory.serviceFactory().createService();
        serviceClient.addHTTPInterceptor(new StringContentCacheInterceptor());
    }

    /**
     * Receives the raw product-list reply text; on a transport error the text is null.
     */
    public interface PaymentItemsListener {
        void onPaymentItemsLoadFinished(GPCException e, String responseString);
    }

    /**
     * Receives the product list already parsed into GPCGameItem objects, or null together with an
     * error.
     */
    public interface PaymentItemsListListener {
        void onPaymentItemsLoadFinished(GPCException e, List<GPCGameItem> items);
    }

    /**
     * Receives an order serial; a null serial means the request failed, the reply held a non-zero
     * code, or it could not be parsed.
     */
    public interface PaymentItemsOrdersSerialListener {
        void onPaymentItemsOrdersSerialFinished(GPCException e, String serial);
    }

    /**
     * success is true only when the reply code was "0", and data then holds the reply's data
     * field; on a non-zero code data holds the error object's text.
     */
    public interface PaymentAdvanceOrderDataListener {
        void onPaymentLoadDataFinished(GPCException e, boolean success, String data);
    }

    /**
     * On any failure the three strings are empty rather than null.
     */
    public interface PaymentOrdersNoListener {
        void onPaymentOrdersNoLoadFinished(GPCException e, String orderNo, String sign, String notifyUrl);
    }

    /**
     * @param useStandbyApi uses the standby limit state endpoint when set
     */
    public void requestLimitState(final String mId, String gId, final int pcId, final GPCPurchaseRestriction pcq, boolean useStandbyApi, final PaymentLimitStateWithPriorityListener listener) {
        // The standby flag picks between two endpoint bases; the query appended below is the same
        // for both.
        String urlTemplate = (useStandbyApi) ? GPCURLHelper.getStandbyPaymentLimitStateAPI() : GPCURLHelper.getPaymentLimitStateAPI();
        // Anti-addiction is always sent as enabled with a monthly range, and only pcq's monthly
        // figure goes in; all values are appended as given.
        String updateURL = urlTemplate + "?m_id=" + mId + "&g_id=" + gId
                + "&pc_id=" + pcId + "&anti_addiction_enabled=" + "1"
                + "&anti_addiction_time_range=month" + "&anti_addiction_pcq=" + pcq.getMonthly();

        // Sends no parameter map and the same pair of 5000 values as the other limit-state
        // overload, with DeviceInfoHeaderDelegate supplying the headers.
        serviceClient.getRequest(updateURL, null, 5000, 5000, new DeviceInfoHeaderDelegate(),
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException e, Integer statusCode, String responseString) {
                        // With no listener the reply is dropped before it is logged or parsed.
                        if (listener == null) {
                            return;
                        }

                        // e is expected non-null on every reply; when it reports an error the body
                        // is ignored and the result is null.
                        if (e.isOccurred()) {
                            listener.onPaymentLimitStateFinished(e, null);
                            return;
                        }

                        LogUtils.i(TAG, "responseString:" + responseString);

                        try {
                            JSONObject responseJSONObject = new JSONObject(responseString);
                            // A reply without an error object or an integer code throws here and
                            // ends in the catch below with PARSE_ERROR_CODE.
                            int resultCode = responseJSONObject.getJSONObject("error").getInt("code");
                            // fails the parse when the error message is missing
                            responseJSONObject.getJSONObject("error").getString("message");
                            // Only code 0 is read further; any other code, say 3, reaches the
                            // listener as an exception with text "3" and a null result.
                            if (resultCode == 0) {
                                JSONArray dataArray = responseJSONObject.getJSONArray("data");
                                int arrayLength = dataArray.length();

                                // Entries are checked in array order and the first one whose limit
                                // is true wins. Example: data
                                // [{type:20,limit:false},{type:11,limit:true}] returns the second
                                // entry mapped to RunOutOfQuota, and entries after it are never
                                // read.
                                for (int i = 0; i < arrayLength; i++) {
                                    JSONObject dataItem = dataArray.getJSONObject(i);
                                    GPCPaymentLimitStateResult result = new GPCPaymentLimitStateResult();
                                    int type = dataItem.getInt("type");
                                    // Type codes 10, 11 and 20 map to the user, quota and device
                                    // limitations; any other code maps to None but its limit flag
                                    // is still checked.
                                    switch (type) {
                                        case 10:
                                            result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationUser);
                                            break;
                                        case 11:
                                            result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationRunOutOfQuota);
                                            break;
                                        case 20:
                                            result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationDevice);
                                            break;
                                        default:
                                            result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone);
                                    }

                                    result.setLimit(dataItem.getBoolean("limit"));
                                    // A missing type, limit or message on any entry reached throws
                                    // and turns the whole reply into PARSE_ERROR_CODE.
                                    result.setMessage(dataItem.getString("message"));
                                    if (result.isLimit()){
                                        listener.onPaymentLimitStateFinished(GPCException.noneException(), result);
                                        return;
                                    }
                                }

                                // Reached when no entry is limiting, including an empty data
                                // array: the caller gets a None, not-limited result with an empty
                                // message instead of null.
                                GPCPaymentLimitStateResult result = new GPCPaymentLimitStateResult();
                                result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone);
                                result.setLimit(false);
                                result.setMessage("");
                                listener.onPaymentLimitStateFinished(GPCException.noneException(), result);
                            } else {
                                listener.onPaymentLimitStateFinished(GPCException.exception(resultCode + ""), null);
                            }
                        } catch (Exception exception) {

                            // Any Exception lands here, including one thrown by the listener
                            // callback inside the try, which then gets a second call carrying
                            // PARSE_ERROR_CODE.
                            LogUtils.e(TAG, "", exception);

                            listener.onPaymentLimitStateFinished(GPCException.exception(PARSE_ERROR_CODE + ""), null);
                        }
                    }
                });
    }

    /**
     * Receives a single deciding result: the first limiting entry, or a not-limited placeholder.
     */
    public interface PaymentLimitStateWithPriorityListener {
        void onPaymentLimitStateFinished(GPCException e, GPCPaymentLimitStateResult result);
    }


    /**
     * @param memberId             --uc id
     * @param gId                  --gid
     * @param pcId                 --pcId
     * @param antiAddictionEnabled --防沉迷是否开启
     * @param antiAddictionPCQ     --防沉迷 pcq
     * @param useStandbyApi        uses the standby limit state endpoint when set
     */
    public void requestLimitState(String memberId, String gId, int pcId, int antiAddictionEnabled, float antiAddictionPCQ, boolean useStandbyApi, final GPCPaymentLimitStateListener listener) {

        String urlTemplate = (useStandbyApi) ? GPCURLHelper.getStandbyPaymentLimitStateAPI() : GPCURLHelper.getPaymentLimitStateAPI();
        // Unlike the overload above, the caller sets the anti-addiction flag and pcq, and no time
        // range is sent; the float uses Java's float text, so 30 is sent as "30.0".
        String updateURL = urlTemplate + "?m_id=" + memberId + "&g_id=" + gId
                + "&pc_id=" + pcId + "&anti_addiction_enabled=" + antiAddictionEnabled
                + "&anti_addiction_pcq=" + antiAddictionPCQ;

        serviceClient.getRequest(updateURL, null, 5000, 5000, new DeviceInfoHeaderDelegate(),
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException e, Integer statusCode, String responseString) {
                        // All handling sits inside this check, so a null listener drops the reply.
                        if (listener != null) {
                            if (e.isOccurred()) {
                                listener.onPaymentLimitStateFinished(e, null);
                                return;
                            }

                            LogUtils.i(TAG, "responseString:" + responseString);
                            JSONObject responseJSONObject;

                            try {
                                responseJSONObject = new JSONObject(responseString);
                                int resultCode = responseJSONObject.getJSONObject("error").getInt("code");
                                // fails the parse when the error message is missing
                                responseJSONObject.getJSONObject("error").getString("message");
                                // On code 0 every entry is collected in reply order, limiting or
                                // not, and the caller decides; an empty data array gives an empty
                                // list rather than null.
                                if (resultCode == 0) {
                                    List<GPCPaymentLimitStateResult> list = new ArrayList<>();
                                    JSONArray dataArray = responseJSONObject.getJSONArray("data");
                                    int arrayLength = dataArray.length();
                                    for (int i = 0; i < arrayLength; i++) {
                                        JSONObject dataItem = dataArray.getJSONObject(i);
                                        GPCPaymentLimitStateResult result = new GPCPaymentLimitStateResult();
                                        int type = dataItem.getInt("type");
                                        // Same type mapping as the single-result overload: 10
                                        // user, 11 quota, 20 device, anything else None.
                                        switch (type) {
                                            case 10:
                                                result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationUser);
                                                break;
                                            case 11:
                                                result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationRunOutOfQuota);
                                                break;
                                            case 20:
                                                result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationDevice);
                                                break;
                                            default:
                                                result.setLimitation(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone);
                                        }

                                        result.setLimit(dataItem.getBoolean("limit"));
                                        result.setMessage(dataItem.getString("message"));
                                        list.add(result);
                                    }
                                    listener.onPaymentLimitStateFinished(GPCException.noneException(), list);
                                } else {
                                    listener.onPaymentLimitStateFinished(GPCException.exception(resultCode + ""), null);
                                }
                            } catch (Exception exception) {

                                LogUtils.e("", "", exception);

                                // Same catch-all as the other overload: a throwing listener inside
                                // the try is called a second time with PARSE_ERROR_CODE.
                                listener.onPaymentLimitStateFinished(GPCException.exception(PARSE_ERROR_CODE + ""), null);
                            }
                        }
                    }
                });
    }

    /**
     * Receives every entry of the reply in order, or null together with an error.
     */
    public interface GPCPaymentLimitStateListener {
        void onPaymentLimitStateFinished(GPCException e, List<GPCPaymentLimitStateResult> resultList);
    }

    public void loadPaymentItems(String memberId, String gId, final PaymentItemsListener listener) {
        // Sends no label and sets the default-API flag to true.
        this.loadPaymentItemsWithLabel(memberId, gId, null, true, listener);
    }

    /**
     * @param label    customize param
     */
    public void loadPaymentItemsWithLabel(String memberId, String gId, String label, boolean isDefaultApi, final PaymentItemsListener listener) {

        // gId is used only as the p_name channel; the g_id query value always comes from the
        // configured game id.
        String channel = gId;
        // While the configuration reports compliance review, the channel becomes "approval", which
        // also moves it into the 15000 branch below.
        if (GPCConfigurationManager.sharedInstance().configuration().inComplianceReview()) {
            LogUtils.e(TAG, "合规性审查中，使用送审渠道");
            channel = "approval";
        }

        String urlTemplate = GPCURLHelper.getProductAPI() +
                "?m_id=" + memberId + "&g_id=" + GPCConfigurationManager.sharedInstance().configuration().getGameId() + "&p_name=" + channel +
                "&limitcheck=1&version=3";

        // The label is appended only when non-empty, and as given.
        if (!TextUtils.isEmpty(label)) {
            urlTemplate += String.format("&label=%s", label);
        }

        int maxWaitSecond;
        int maxRetryTimes;

        // Channels "android", "amazonmobile" and "samsung" get 4000 and 6000; every other channel
        // gets 15000 for both. Example: gId "samsung" outside review sends 4000/6000, but during
        // review the channel is "approval" and 15000/15000 is sent.
        if (channel.equals("android") ||
                channel.equals("amazonmobile") ||
                channel.equals("samsung")) {
            maxWaitSecond = 4000;
            maxRetryTimes = 6000;
        } else {
            maxWaitSecond = 15000;
            maxRetryTimes = 15000;
        }


        // This getRequest overload also takes isDefaultApi; the two values above fill the
        // positions that the limit-state requests fill with 5000.
        serviceClient.getRequest(urlTemplate, null, maxWaitSecond, maxRetryTimes, isDefaultApi,
                new DeviceInfoHeaderDelegate(),
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException e, Integer statusCode, String responseString) {

                        // Nothing is parsed here: on success the raw text goes to the listener
                        // with the original no-error e.
                        if (listener != null) {
                            if (e.isOccurred()) {
                                listener.onPaymentItemsLoadFinished(e, null);
                                return;
                            }

                            LogUtils.i(TAG, "responseString:" + responseString);

                            listener.onPaymentItemsLoadFinished(e, responseString);
                        }
                    }
                });
    }

    public void loadPaymentItemList(String memberId, String gId, final PaymentItemsListListener listener) {
        // listener is called without a null check, so it must be non-null.
        loadPaymentItems(memberId, gId, new PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(GPCException e, String responseString) {
                if (e.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(e, null);
                    return;
                }

                ArrayList<GPCGameItem> result = new ArrayList();
                try {
                    JSONObject responseJSONObject = new JSONObject(responseString);
                    // Only error.code is checked here, not error.message; a non-zero code returns
                    // at once with no list.
                    int resultCode = responseJSONObject.getJSONObject("error").getInt("code");
                    if (resultCode != 0) {
                        listener.onPaymentItemsLoadFinished(GPCException.exception(resultCode + ""), null);
                        return;
                    } else {
                        responseJSONObject = responseJSONObject.getJSONObject("data");
                        // card_data is read as text and parsed again as an array, so it is
                        // accepted whether it comes as a JSON array or as a string holding one.
                        JSONArray dataArray = new JSONArray(responseJSONObject.getString("card_data"));
                        for (int i = 0; i < dataArray.length(); i++) {
                            GPCGameItem gameItem = GPCGameItem.createFromJSON(dataArray.getJSONObject(i));
                            result.add(gameItem);
                        }
                    }
                } catch (JSONException exception) {
                    // Only JSONException is caught; the caller then gets PARSE_ERROR_CODE and the
                    // partly filled list is discarded.
                    LogUtils.e(TAG, "", exception);
                    listener.onPaymentItemsLoadFinished(GPCException.exception(PARSE_ERROR_CODE + ""), null);
                    return;
                }

                // The list goes out with the original no-error e; an empty card_data yields an
                // empty list.
                listener.onPaymentItemsLoadFinished(e, result);
            }
        });
    }

    public void getProductOrderSerial(String paymentMethod, String memberId, int itemId, int amount, String cartId, String curvalue,
                                      String svrId, String payLoad, final PaymentItemsOrdersSerialListener listener) {
        // The payment method picks the endpoint; the reply is read from a top-level code and sn,
        // not from an error object.
        String updateURL = GPCURLHelper.getProductOrderNumberAPI(paymentMethod);

        // Numeric ids are sent as decimal text, and g_id comes from the configuration rather than
        // from a parameter.
        HashMap postParams = new HashMap();
        postParams.put("u_id", memberId);
        postParams.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        postParams.put("item_id", itemId + "");
        postParams.put("amount", amount + "");
        postParams.put("currency", cartId);
        postParams.put("cha_id", curvalue);
        postParams.put("server_id", svrId);

        postParams.put("payload", payLoad);

        // The parameter map goes through getRequest here, while the WeChat and Alipay orders use
        // postRequest.
        serviceClient.getRequest(updateURL, postParams, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException e, Integer statusCode, String responseString) {
                if (e.isOccurred()) {
                    listener.onPaymentItemsOrdersSerialFinished(e, null);
                    return;
                }

                try {
                    LogUtils.i(TAG, "responseString:" + responseString);
                    JSONObject responseJSONObject = new JSONObject(responseString);
                    String resultCode = responseJSONObject.getString("code");
                    // The code is compared as text; getString turns a numeric 0 in the JSON into
                    // "0", so both forms match.
                    if (resultCode.equals("0")) {
                        String sn = responseJSONObject.getString("sn");
                        listener.onPaymentItemsOrdersSerialFinished(e, sn);
                    } else {
                        // A non-zero code, and a parse failure below, still pass the original
                        // no-error e with a null serial, so callers must test the serial for null.
                        listener.onPaymentItemsOrdersSerialFinished(e, null);
                    }
                } catch (Exception exception) {
                    LogUtils.e("", "", exception);
                    listener.onPaymentItemsOrdersSerialFinished(e, null);
                }
            }
        });
    }

    public void getBlueMobileOrderSerial(String memberId, int itemId, int amount, String cartId, String curvalue,
                                         String svrId, String payLoad, final PaymentItemsOrdersSerialListener listener) {
        // Same request as getProductOrderSerial, with the payment method fixed to "BlueMobile".
        getProductOrderSerial("BlueMobile", memberId, itemId, amount, cartId, curvalue, svrId, payLoad, listener);
    }

    public void getSamsungOrderSerial(String memberId, String itemId, String characterId, String serverId, final PaymentItemsOrdersSerialListener listener) {
        String updateURL = GPCURLHelper.getSamsungOrderNumberAPI();

        // The keys differ from getProductOrderSerial (gameid, characterId, serverId), and the item
        // id is sent as given.
        HashMap postParams = new HashMap();
        postParams.put("gameid", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        postParams.put("u_id", memberId);
        postParams.put("item_id", itemId);
        postParams.put("characterId", characterId);
        postParams.put("serverId", serverId);

        serviceClient.getRequest(updateURL, postParams, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException e, Integer statusCode, String responseString) {
                if (e.isOccurred()) {
                    listener.onPaymentItemsOrdersSerialFinished(e, null);
                    return;
                }

                try {
                    LogUtils.i(TAG, "responseString:" + responseString);

                    JSONObject responseJSONObject = new JSONObject(responseString);
                    String resultCode = responseJSONObject.getString("code");
                    // On code "0" the order number is the data field as text; any other code
                    // string becomes the exception text with a null order.
                    if (resultCode.equals("0")) {
                        String orderNo = responseJSONObject.getString("data");
                        listener.onPaymentItemsOrdersSerialFinished(e, orderNo);
                    } else {
                        listener.onPaymentItemsOrdersSerialFinished(GPCException.exception(resultCode), null);
                    }
                } catch (Exception exception) {
                    LogUtils.e(TAG, "", exception);
                    listener.onPaymentItemsOrdersSerialFinished(GPCException.exception(PARSE_ERROR_CODE + ""), null);
                }
            }
        });
    }

    public void getWeChatOrder(String memberId, String svrId, String curValue, String cartId, String amount, String payLoad, final PaymentAdvanceOrderDataListener listener) {
        String gId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        String updateURL = GPCURLHelper.getWeiXinPayAPI();

        // Values are renamed on the way out: svrId goes as itemId, curValue as itemName, cartId as
        // unitPrice and amount as quantity.
        HashMap postParams = new HashMap();
        postParams.put("gid", gId);
        postParams.put("iggid", memberId);
        postParams.put("itemId", svrId);
        postParams.put("itemName", curValue);
        postParams.put("unitPrice", cartId);
        postParams.put("quantity", amount);
        postParams.put("payload", payLoad);

        serviceClient.postRequest(updateURL, postParams, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException e, Integer statusCode, String responseString) {
                if (e.isOccurred()) {
                    listener.onPaymentLoadDataFinished(e, false, null);
                    return;
                }

                try {
                    LogUtils.i(TAG, "responseString:" + responseString);

                    JSONObject responseJSONObject = new JSONObject(responseString);

                    JSONObject errorJSONObject = responseJSONObject.getJSONObject("error");
                    // error.code is read as text, and only "0" counts as success.
                    String resultCode = errorJSONObject.getString("code");
                    if (resultCode.equals("0")) {
                        String data = responseJSONObject.getString("data");
                        listener.onPaymentLoadDataFinished(GPCException.noneException(), true, data);
                    } else {
                        // On failure the whole error object's text is handed back as data, with
                        // success false.
                        String orderNote = responseJSONObject.getString("error");
                        listener.onPaymentLoadDataFinished(GPCException.exception(resultCode), false, orderNote);
                    }
                } catch (Exception exception) {
                    LogUtils.e(TAG, "", exception);
                    listener.onPaymentLoadDataFinished(GPCException.exception(PARSE_ERROR_CODE + ""), false, null);
                }
            }
        });
    }

    public void getAlipayOrder(String memberId, String svrId, String curValue, String cartId, String amount,
                               String orderInfo, String orderType, final PaymentOrdersNoListener listener) {

        String gId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        String updateURL = GPCURLHelper.getAlipayAPI();

        // Same key mapping as getWeChatOrder, plus orderInfo, with orderType sent under payload.
        HashMap postParams = new HashMap();
        postParams.put("gid", gId);
        postParams.put("iggid", memberId);
        postParams.put("itemId", svrId);
        postParams.put("itemName", curValue);
        postParams.put("unitPrice", cartId);
        postParams.put("quantity", amount);
        postParams.put("orderInfo", orderInfo);
        postParams.put("payload", orderType);

        serviceClient.postRequest(updateURL, postParams,
                new GPCDefaultRequestHeaders(),
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException e, Integer statusCode, String responseString) {
                        // The raw reply is logged before the error check, so failed requests are
                        // logged too.
                        LogUtils.d(TAG, "responseString:" + responseString);
                        if (e.isOccurred()) {
                            listener.onPaymentOrdersNoLoadFinished(e, "", "", "");
                            return;
                        }

                        try {
                            JSONObject responseJSONObject = new JSONObject(responseString);
                            JSONObject errorJSONObject = responseJSONObject.getJSONObject("error");
                            String resultCode = errorJSONObject.getString("code");

                            // Only code "0" reads the data object; sign, orderNo, notifyUrl and
                            // orderInfo must all be present, or the reply becomes
                            // PARSE_ERROR_CODE.
                            if (resultCode != null && resultCode.equals("0")) {
                                JSONObject dataJSONObject = responseJSONObject.getJSONObject("data");
                                String sign = dataJSONObject.getString("sign");

                                LogUtils.d(TAG, "返回签名(JSONObject):" + sign);

                                try {
                                    // The signature reaches the listener URL-encoded as UTF-8; if
                                    // that encoding were unsupported, the raw signature would be
                                    // passed on instead.
                                    sign = URLEncoder.encode(sign, "UTF-8");
                                } catch (UnsupportedEncodingException e1) {
                                    LogUtils.e("", "", e1);
                                }

                                String orderNo = dataJSONObject.getString("orderNo");
                                String notifyUrl = dataJSONObject.getString("notifyUrl");
                                // orderInfo from the reply is required and logged but not passed
                                // to the listener.
                                String orderInfo = dataJSONObject.getString("orderInfo");
                                LogUtils.d(TAG, "返回签名(encode):" + sign);
                                LogUtils.d(TAG, "返回订单号:" + orderNo);
                                LogUtils.d(TAG, "接口返回的orderInfo:" + orderInfo);

                                listener.onPaymentOrdersNoLoadFinished(GPCException.noneException(), orderNo, sign, notifyUrl);
                            } else {
                                listener.onPaymentOrdersNoLoadFinished(GPCException.exception(resultCode), "", "", "");
                            }
                        } catch (JSONException exception) {
                            LogUtils.e("", "", exception);
                            listener.onPaymentOrdersNoLoadFinished(GPCException.exception(PARSE_ERROR_CODE + ""), "", "", "");
                        }
                    }
                });
    }

    public void getApprovalAppNotify(String memberId, String svrId, String curValue, String cartId,
                                     String amount, String payLoad, final ApprovalAppNotifyListener listener) {
        // Each call creates a new GPCNewPaymentGateway and forwards its onComplete result
        // unchanged, adapting between the two listener interfaces of the same name.
        new GPCNewPaymentGateway().notifyApprovalApp(memberId, svrId, curValue, cartId,
                amount, payLoad, new GPCNewPaymentGateway.ApprovalAppNotifyListener() {
            @Override
            public void onComplete(GPCException e) {
                listener.onComplete(e);
            }
        });
    }

    public interface ApprovalAppNotifyListener {
        /**
         * 回傳訂單成功與否
         * @param e
         */
        void onComplete(GPCException e);
    }

}
