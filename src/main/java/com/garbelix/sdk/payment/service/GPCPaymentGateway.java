/*
 * Sends a store purchase to the payment server as a POST form and turns the JSON "code" in the
 * reply into a listener callback. Each public submit method packs its arguments into a
 * PaymentRequestParams, picks a callback path with buildCallbackPath, and hands the url and the
 * form map to a private post method. The post method attaches headers from the shared
 * DeviceInfoHeaderDelegate and sends the request through a new GPCSDKServiceCall. Three listener
 * interfaces carry the outcome, one per submit method. A failed request, an empty or null body, or
 * a reply that cannot be parsed all lead to a failure callback rather than an exception.
 */
package com.garbelix.sdk.payment.service;

import android.text.TextUtils;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestPMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.sdk.service.request.prefixe.GPCServiceCallImpl;
import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: PMS Service
 */
@Deprecated
public class GPCPaymentGateway {

    private static final String TAG = "GPCPaymentGateway";

    /**
     * Sent only by samsungParams, as the "protocol_version" form field.
     */
    private static final String PROTOCOL_VERSION = "5.0";

    /**
     * Passed as retryInterval on every SubmittalFinishedListener callback, on success and on
     * failure alike; the Amazon and Tstore paths never read it.
     */
    public static final int DEFAULT_RETRY_INTERVAL = 30;

    /**
     * Built once in the constructor and shared by all three post methods; getHeaders is called
     * each time a request is built.
     */
    private DeviceInfoHeaderDelegate headerProvider;

    public GPCPaymentGateway() {
        headerProvider = new DeviceInfoHeaderDelegate();
    }

    /**
     * In this class retryInterval is always DEFAULT_RETRY_INTERVAL, and purchase is the same
     * object that was passed to submitPurchase.
     */
    public interface SubmittalFinishedListener {
        /**
         * result true: deliveryState is REQUEST_ACK, PROCESSING or DELIVERED
         * <p>
         * result false: deliveryState is null
         */
        void onIGGPurchaseSubmittalFinished(boolean result, GPCPaymentDeliveryState deliveryState, GPCPaymentClientPurchase purchase, int retryInterval);
    }

    /**
     * Used for the stores whose form fields come from a GPCPaymentClientPurchase (Google Play,
     * Huawei, Samsung, Bazaar); purchase must be non-null for these types because their param
     * builders call its getters.
     */
    public void submitPurchase(GPCSDKConstant.PaymentType paymentType, final GPCPaymentClientPurchase purchase, String gameId, String UID, String SID, String transaction, String characterId, final SubmittalFinishedListener listener) {
        PaymentRequestParams requestParams = new PaymentRequestParams(paymentType, purchase, gameId, UID, SID, transaction, characterId);
        // For SAMSUNG the path carries no gameId, but gameId still reaches the server through the
        // "gameid" field that samsungParams adds.
        String url = buildCallbackPath(paymentType, gameId);
        postPurchase(url, requestParams.toParams(), purchase, listener);
    }

    private void postPurchase(String url, final HashMap<String, String> params, final GPCPaymentClientPurchase purchase, final SubmittalFinishedListener listener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestPMSBuilder(url)
                .heads(headerProvider.getHeaders())
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {

                    @Override
                    public void onFinished(GPCException error, String response) {
                        // A transport error, a null body or an empty body all give a failure
                        // callback with a null state, and no parsing is attempted.
                        if (error.isOccurred() || response == null || response.equals("")) {
                            listener.onIGGPurchaseSubmittalFinished(false, null, purchase, DEFAULT_RETRY_INTERVAL);
                        } else {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // getString throws when "code" is missing, and the catch below
                                // turns that into a failure; a numeric code such as {"code":1}
                                // comes back as the string "1", so the comparisons still match.
                                String code = jsonResponse.getString("code");
                                LogUtils.i(TAG, "code in result" + code);
                                if (code.equals("0") || code.equals("1") || code.equals("2")) {
                                    // The state starts at REQUEST_ACK, and each ternary replaces
                                    // it only when its code matches. For example, "1" leaves the
                                    // first two lines at REQUEST_ACK and the second sets
                                    // PROCESSING. Only "0", "1" and "2" enter this branch, so
                                    // exactly one ternary applies.
                                    GPCPaymentDeliveryState state = GPCPaymentDeliveryState.REQUEST_ACK;
                                    state = code.equals("0") ? GPCPaymentDeliveryState.REQUEST_ACK : state;
                                    state = code.equals("1") ? GPCPaymentDeliveryState.PROCESSING : state;
                                    state = code.equals("2") ? GPCPaymentDeliveryState.DELIVERED : state;

                                    listener.onIGGPurchaseSubmittalFinished(true, state, purchase, DEFAULT_RETRY_INTERVAL);
                                } else {
                                    // Any other code, for example "-1", is reported as a failure
                                    // with a null state.
                                    listener.onIGGPurchaseSubmittalFinished(false, null, purchase, DEFAULT_RETRY_INTERVAL);
                                }
                            } catch (Exception ex) {
                                LogUtils.e(TAG, "", ex);

                                // Malformed JSON ends here and is reported the same way as a
                                // transport failure.
                                listener.onIGGPurchaseSubmittalFinished(false, null, purchase, DEFAULT_RETRY_INTERVAL);
                            }
                        }
                    }
                });

        GPCServiceCallImpl serviceCall = new GPCSDKServiceCall();
        serviceCall.call(builder.build());
    }

    /**
     * isConsume is true only when the server answered "0"; purchaseToken is the "receipt_id" read
     * back from the form map.
     */
    public interface SubmittalAmazonOfPurchaseFinishedListener{
        void onPurchaseSubmittalFinished(boolean result, boolean isConsume, String purchaseToken);
    }

    /**
     * sku and SID may be null; amazonParams then leaves those fields out of the form instead of
     * sending them.
     */
    public void submitAmazonPurchase(String purchaseToken, String amazonUID, String gameId, String UID, String sku, String SID, String transaction, final SubmittalAmazonOfPurchaseFinishedListener listener) {
        PaymentRequestParams requestParams = new GPCPaymentGateway.PaymentRequestParams(GPCSDKConstant.PaymentType.AMAZON, purchaseToken, amazonUID, gameId, UID, sku, SID, transaction);
        String url = buildCallbackPath(GPCSDKConstant.PaymentType.AMAZON, gameId);
        postAmazonPurchase(url, requestParams.toParams(), listener);
    }

    private void postAmazonPurchase(String url, final HashMap<String, String> params, final SubmittalAmazonOfPurchaseFinishedListener listener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestPMSBuilder(url)
                .heads(headerProvider.getHeaders())
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {

                    @Override
                    public void onFinished(GPCException error, String response) {
                        if (error.isOccurred() || response == null || response.equals("")) {
                            // amazonParams stores the caller's purchaseToken under "receipt_id",
                            // so every callback on this path, failures included, hands back the
                            // token given to submitAmazonPurchase.
                            listener.onPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
                        } else {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                String code = jsonResponse.getString("code");
                                LogUtils.i(TAG, "code in result" + code);

                                // TextUtils.equals also accepts null, though getString never
                                // returns null here.
                                if (TextUtils.equals(code, "0")) {
                                    // success
                                    listener.onPurchaseSubmittalFinished(true, true, params.get("receipt_id"));
                                } else if (TextUtils.equals(code, "-8")) {
                                    // Code "-8" gives result true with isConsume false; any code
                                    // other than "0" or "-8" gives result false.
                                    listener.onPurchaseSubmittalFinished(true, false, params.get("receipt_id"));
                                } else {
                                    // error
                                    listener.onPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
                                }

                            } catch (Exception ex) {
                                LogUtils.e(TAG, "", ex);

                                listener.onPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
                            }
                        }
                    }
                });

        GPCServiceCallImpl serviceCall = new GPCSDKServiceCall();
        serviceCall.call(builder.build());
    }

    /**
     * Has the same callback shape as the Amazon listener but is a separate type, used only by the
     * Tstore path.
     */
    public interface SubmittalPurchaseFinishedListener{
        void onPurchaseSubmittalFinished(boolean result, boolean isConsume, String purchaseToken);
    }

    //submit Tstore purchace
    public void submitTstorePurchase(String gameId, String appTxId, String signData, String UID, String client_ver, String device_id, String SID, String transaction, final SubmittalPurchaseFinishedListener listener) {
        // The Tstore constructor stores appTxId in the appId field and signData in the
        // purchaseToken field; tstoreParams sends them as "txid" and "signdata".
        PaymentRequestParams requestParams = new GPCPaymentGateway.PaymentRequestParams(GPCSDKConstant.PaymentType.TSTORE, appTxId, signData, gameId, UID, client_ver, device_id, SID, transaction);
        String url = buildCallbackPath(GPCSDKConstant.PaymentType.TSTORE, gameId);
        postTstorePurchase(url, requestParams.toParams(), listener);
    }

    private void postTstorePurchase(String url, final HashMap<String, String> params, final SubmittalPurchaseFinishedListener listener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestPMSBuilder(url)
                .heads(headerProvider.getHeaders())
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {

                    @Override
                    public void onFinished(GPCException error, String response) {
                        if (error.isOccurred() || response == null || response.equals("")) {
                            // On the Tstore path result is true for every outcome, including
                            // transport errors and parse errors, so callers can only tell outcomes
                            // apart through isConsume. tstoreParams never puts "receipt_id", so
                            // params.get returns null and purchaseToken is null in each Tstore
                            // callback.
                            listener.onPurchaseSubmittalFinished(true, false, params.get("receipt_id"));
                        } else {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                String code = jsonResponse.getString("code");
                                LogUtils.e(TAG, "code in result:" + code);
                                // success
                                if (code.equals("0")) {
                                    // Only code "0" sets isConsume true; any other code, and the
                                    // catch below, send false.
                                    listener.onPurchaseSubmittalFinished(true, true, params.get("receipt_id"));
                                } else{
                                    listener.onPurchaseSubmittalFinished(true, false, params.get("receipt_id"));
                                }
                            } catch (Exception ex) {
                                LogUtils.e(TAG, "", ex);

                                listener.onPurchaseSubmittalFinished(true, false, params.get("receipt_id"));
                            }
                        }
                    }
                });

        GPCServiceCallImpl serviceCall = new GPCSDKServiceCall();
        serviceCall.call(builder.build());
    }


    /**
     * Builds the path from the payment type, appending gameId to the query for every type except
     * Samsung. For example, GOOGLE_PLAY or HUAWEI with gameId "123" gives
     * "/android/callback.php?gameid=123".
     */
    private String buildCallbackPath(GPCSDKConstant.PaymentType paymentType, String gameId) {
        String result = "";
        switch (paymentType) {
            case GOOGLE_PLAY:
            case HUAWEI:
                result = "/android/callback.php?gameid=" + gameId;
                break;
            case SAMSUNG:
                result = "/samsung/app/notify";
                break;
            case BAZAAR:
                result = "/cafebazaar/callback.php?gameid=" + gameId;
                break;
            case AMAZON:
                result = "/amazon_mobile/callback.php?gameid=" + gameId;
                break;
            case TSTORE:
                result = "/tstore/callback.php?gameid=" + gameId;
                break;
            // Any payment type without a case returns an empty path.
            default:
                break;
        }
        return result;
    }

    /**
     * Holds the inputs for a single request. Each constructor fills only the fields that its
     * store's builder reads and leaves the rest null, so toParams must be called on an instance
     * built by the matching constructor.
     */
    private static class PaymentRequestParams {
        private GPCSDKConstant.PaymentType paymentType;
        private String gameId;
        private GPCPaymentClientPurchase purchase;
        private String purchaseToken;
        private String appId;
        private String UID;
        private String SID;
        private String transaction;

        private String characterId;
        private String amazonUID;
        private String sku;
        private String clientVersion;
        private String deviceId;

        // for google play, huawei, samsung and bazaar
        public PaymentRequestParams(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase,
                                    String gameId, String UID, String SID, String transaction, String characterId) {
            this.paymentType = paymentType;
            this.purchase = purchase;
            this.gameId = gameId;
            this.UID = UID;
            this.SID = SID;
            this.characterId = characterId;
            this.transaction = transaction;
        }

        // for amazon
        public PaymentRequestParams(GPCSDKConstant.PaymentType paymentType, String purchaseToken, String amazonUID,
                                    String gameId, String UID, String sku, String SID, String transaction) {
            this.paymentType = paymentType;
            this.purchaseToken = purchaseToken;
            this.amazonUID = amazonUID;
            this.gameId = gameId;
            this.UID = UID;
            this.sku = sku;
            this.SID = SID;
            this.transaction = transaction;
        }

        // for Tstore
        public PaymentRequestParams(GPCSDKConstant.PaymentType paymentType, String appTxId, String signData,
                                    String gameId, String UID, String client_ver, String device_id, String SID, String transaction) {
            this.paymentType = paymentType;
            this.appId = appTxId;
            this.purchaseToken = signData;
            this.gameId = gameId;
            this.UID = UID;
            this.clientVersion = client_ver;
            this.deviceId = device_id;
            this.SID = SID;
            this.transaction = transaction;
        }


        /**
         * Picks one builder by paymentType, and any type without a case produces an empty map.
         * HUAWEI reuses the Google Play fields; their "payment_type" value, taken from
         * paymentType.getName(), is the only field that differs between the two.
         */
        public HashMap<String, String> toParams() {
            HashMap<String, String> params = new HashMap<>();
            switch (paymentType) {
                case GOOGLE_PLAY:
                    params.putAll(googlePlayParams());
                    break;
                case HUAWEI:
                    params.putAll(googlePlayParams());
                    break;
                case SAMSUNG:
                    params.putAll(samsungParams());
                    break;
                case BAZAAR:
                    params.putAll(bazaarParams());
                    break;
                case AMAZON:
                    params.putAll(amazonParams());
                    break;
                case TSTORE:
                    params.putAll(tstoreParams());
                    break;
                default:
                    break;
            }
            return params;
        }

        /**
         * Needs a non-null purchase for the signed data and signature. bazaarParams sends the same
         * fields except "payment_type".
         */
        private HashMap<String, String> googlePlayParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("signed_data", purchase.getOriginalJson());
            params.put("signature", purchase.getSignature());
            params.put("server_id", SID);
            params.put("cha_id", characterId);
            params.put("u_id", UID);
            params.put("payment_type", paymentType.getName());
            params.put("payload", transaction);
            return params;
        }

        /**
         * Sends the purchase id instead of the signed data and the signature, and adds "gameid" to
         * the body because the Samsung path does not carry it.
         */
        private HashMap<String, String> samsungParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("gameid", gameId);
            params.put("u_id", UID);
            params.put("server_id", SID);
            params.put("cha_id", characterId);
            params.put("protocol_version", PROTOCOL_VERSION);
            params.put("purchase_id", purchase.getPurchaseId());
            params.put("payload", transaction);
            return params;
        }

        private HashMap<String, String> bazaarParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("signed_data", purchase.getOriginalJson());
            params.put("signature", purchase.getSignature());
            params.put("server_id", SID);
            params.put("cha_id", characterId);
            params.put("u_id", UID);
            params.put("payload", transaction);
            return params;
        }

        /**
         * Puts the same token under both "purchase_token" and "receipt_id", and the same sku under
         * both "sku" and "product_id". The "v" field is fixed to "2".
         */
        private HashMap<String, String> amazonParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("purchase_token", purchaseToken);
            params.put("receipt_id", purchaseToken);
            params.put("amazon_user_id", amazonUID);
            params.put("v", "2");
            params.put("payload", transaction);
            LogUtils.i(TAG, "payload:" + transaction);
            // A null SID or sku means the key is absent from the form, while "u_id" and "payload"
            // are always put, even when their value is null.
            if (SID != null) {
                params.put("server_id", SID);
            }

            if (sku != null) {
                params.put("sku", sku);
                params.put("product_id", sku);
            }

            params.put("u_id", UID);
            return params;
        }

        /**
         * A null client version, device id or SID becomes an empty string, so those three keys are
         * always present; "txid", "signdata", "u_id" and "payload" are put exactly as given.
         */
        private HashMap<String, String> tstoreParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("txid", appId);
            params.put("signdata", purchaseToken);
            params.put("u_id", UID);
            params.put("payload", transaction);
            if (clientVersion == null) {
                params.put("client_ver", "");
            } else {
                params.put("client_ver", clientVersion);
            }
            if (deviceId == null) {
                params.put("device_id", "");
            } else {
                params.put("device_id", deviceId);
            }
            if (SID == null) {
                params.put("server_id", "");
            } else {
                params.put("server_id", SID);
            }

            return params;
        }

    }
}
