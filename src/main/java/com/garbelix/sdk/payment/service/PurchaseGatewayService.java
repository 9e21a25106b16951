/*
 * Sends purchase receipts to the server's gateway endpoints and turns each reply into a listener
 * callback. submit picks a store-specific method from the payment type; each one puts identity and
 * receipt data into query parameters and a POST body and hands them to submitPostRequest. That
 * method attaches the headers from headersDelegate, builds the request and passes it to the module
 * service call. The AMAZON and approval submissions build their own requests and handle replies in
 * their own ways, the approval one through JsonResponseListener. Every method returns void, so
 * results reach the caller only through the listener passed in.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.GPCPaymentService.ApprovalAppNotifyListener;
import com.garbelix.sdk.payment.service.GPCPaymentGateway.SubmittalAmazonOfPurchaseFinishedListener;
import com.garbelix.sdk.payment.service.listener.SubmittalFinishedListener;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PurchaseGatewayService implements PurchaseService {
    private static final String TAG = "PurchaseGatewayServiceAGImpl";

    /**
     * Within this class it is sent only as the protocol_version parameter of the SAMSUNG
     * submission.
     */
    protected final static String protocolVersion = "5.0";
    /**
     * Headers are read from this delegate each time a request is built, so every request carries
     * the identifier values current at that moment; since the field is protected and not final, a
     * subclass can assign another delegate.
     */
    protected HTTPRequestHeadersDelegate headersDelegate = new DeviceInfoHeaderDelegate();

    @Override
    public void submit(GPCSDKConstant.PaymentType paymentType, GPCPaymentClientPurchase purchase,
                       String gameId, String iggId, String igsHash, SubmittalFinishedListener listener) {
        // Enum constants are compared by identity; any type other than the three handled here gets
        // an immediate failure callback and no network call.
        if (GPCSDKConstant.PaymentType.GOOGLE_PLAY == paymentType) {
            submitGooglePlay(purchase, gameId, iggId, igsHash, listener);
        } else if (GPCSDKConstant.PaymentType.HUAWEI == paymentType) {
            submitHuawei(purchase, gameId, iggId, igsHash, listener);
        } else if (GPCSDKConstant.PaymentType.SAMSUNG == paymentType) {
            submitSamsung(purchase, gameId, iggId, igsHash, listener);
        } else {
            // paymentType must be non-null, because this fallback branch calls getName() on it.
            LogUtils.e(TAG, "unknown type:" + paymentType.getName());
            // This failure passes 0 as the last argument, unlike the 30 that submitPostRequest
            // passes for every outcome of a reply.
            listener.onPurchaseSubmittalFinished(false, null, purchase, 0);
        }
    }

    /**
     * 提交服务器订单
     */
    public void submitGooglePlay(final GPCPaymentClientPurchase purchase, String gameId, String iggId, String igsHash,
                                 SubmittalFinishedListener listener) {
        //设置参数
        HashMap<String, String> parameters = new HashMap<>();
        // Identity and the store name go into the query parameters, while the signed receipt and
        // igsHash go into the POST body; submitHuawei sends the same fields to the same endpoint
        // with only payment_type changed.
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        parameters.put("payment_type", "google_play");
        HashMap<String, String> body = new HashMap<>();
        body.put("signature", purchase.getSignature());
        body.put("signed_data", purchase.getOriginalJson());
        body.put("payload", igsHash);
        //提交
        submitPostRequest("/pay/gateway/android/app/notify", parameters, body, purchase, listener);
    }

    /**
     * 提交服务器订单
     */
    public void submitHuawei(final GPCPaymentClientPurchase purchase, String gameId, String iggId, String igsHash,
                             SubmittalFinishedListener listener) {
        //设置参数
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        parameters.put("payment_type", "huawei");
        HashMap<String, String> body = new HashMap<>();
        body.put("signature", purchase.getSignature());
        body.put("signed_data", purchase.getOriginalJson());
        body.put("payload", igsHash);
        //提交
        submitPostRequest("/pay/gateway/android/app/notify", parameters, body, purchase, listener);
    }

    public void submitSamsung(final GPCPaymentClientPurchase purchase, String gameId, String iggId, String igsHash,
                              SubmittalFinishedListener listener) {
        //设置参数
        HashMap<String, String> parameters = new HashMap<>();
        // Only the purchase id and protocol version are sent, to a separate gateway path, with an
        // empty map as the body rather than null.
        parameters.put("purchase_id", purchase.getPurchaseId());
        parameters.put("protocol_version", protocolVersion);
        //提交
        submitPostRequest("/pay/gateway/samsung/app/notify", parameters, new HashMap<String, String>(), purchase, listener);
    }

    /**
     * The receipt is sent twice, as purchase_token and receipt_id; the listener here takes two
     * flags and the receipt instead of a delivery state, so the reply handling is written inline
     * rather than going through submitPostRequest.
     */
    @Override
    public void submitAmazon(final String receipt, String userId, String gameId, String iggId, String itemId, String igsHash,
                             final SubmittalAmazonOfPurchaseFinishedListener amazonListener) {
        //设置参数
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        parameters.put("item_id", itemId);
        parameters.put("amazon_user_id", userId);
        parameters.put("purchase_token", receipt);
        parameters.put("receipt_id", receipt);
        HashMap<String, String> body = new HashMap<>();
        body.put("payload", igsHash);
        GPCServiceRequest.Builder payPost = new GPCServiceRequestAGBuilder("/pay/gateway/amazon/app/notify")
                .heads(headersDelegate.getHeaders())
                .body(body)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException error, String result) {
                        // A reply is parsed only when no transport error occurred and the text is
                        // non-empty; otherwise both flags are false.
                        if ((!error.isOccurred()) && result != null && !"".equals(result)) {
                            try {
                                GPCGeneralResponse response = GPCGeneralResponse.generator(result);
                                // Success gives (true, true); a reply with error code -8 gives
                                // (true, false), so the first flag is true for that code even
                                // though the reply is not a success; any other code, or an
                                // exception while parsing, gives (false, false).
                                if (response.isSuccess()) {
                                    amazonListener.onPurchaseSubmittalFinished(true, true, receipt);
                                } else if (response.getError().getCode() == -8) {
                                    amazonListener.onPurchaseSubmittalFinished(true, false, receipt);
                                } else {
                                    amazonListener.onPurchaseSubmittalFinished(false, false, receipt);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                                amazonListener.onPurchaseSubmittalFinished(false, false, receipt);
                            }
                        } else {
                            amazonListener.onPurchaseSubmittalFinished(false, false, receipt);
                        }
                    }
                });
        //提交
        ModulesManager.serviceFactory().getServiceCall().call(payPost.build());
    }

    /**
     * 提交服务器订单
     */
    protected void submitPostRequest(String url, HashMap<String, String> parameters, HashMap<String, String> body,
                                     final GPCPaymentClientPurchase purchase, final SubmittalFinishedListener listener) {
        // Every outcome of the reply passes 30 as the last argument, and only a parsed reply with
        // isSuccess true yields REQUEST_ACK; an unparsable reply is treated the same as a rejected
        // one.
        GPCServiceRequest.Builder payPost = new GPCServiceRequestAGBuilder(url)
                .heads(headersDelegate.getHeaders())
                .body(body)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException error, String result) {
                        // A transport error, a null result and an empty result all take the same
                        // failure path.
                        if ((!error.isOccurred()) && result != null && !"".equals(result)) {
                            try {
                                GPCGeneralResponse response = GPCGeneralResponse.generator(result);
                                if (response.isSuccess()) {
                                    listener.onPurchaseSubmittalFinished(true,
                                            GPCPaymentDeliveryState.REQUEST_ACK, purchase, 30);
                                } else {
                                    listener.onPurchaseSubmittalFinished(false,
                                            null, purchase, 30);
                                }

                            } catch (Exception e) {
                                // The exception is only logged; the caller still gets exactly one
                                // failure callback.
                                LogUtils.e(TAG, "", e);
                                listener.onPurchaseSubmittalFinished(false,
                                        null, purchase, 30);
                            }
                        } else {
                            listener.onPurchaseSubmittalFinished(false,
                                    null, purchase, 30);
                        }
                    }
                });
        //提交
        ModulesManager.serviceFactory().getServiceCall().call(payPost.build());
    }

    /**
     * 提交服务器订单
     */
    protected void submitGetRequest(String url, HashMap<String, String> parameters,
                                    final GPCPaymentClientPurchase purchase, final SubmittalFinishedListener listener) {
        // Maps replies exactly as submitPostRequest does, but sends only query parameters, with no
        // body, over GET.
        GPCServiceRequest.Builder payGet = new GPCServiceRequestAGBuilder(url)
                .heads(headersDelegate.getHeaders())
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException error, String result) {
                        if ((!error.isOccurred()) && result != null && !"".equals(result)) {
                            try {
                                GPCGeneralResponse response = GPCGeneralResponse.generator(result);
                                if (response.isSuccess()) {
                                    listener.onPurchaseSubmittalFinished(true,
                                            GPCPaymentDeliveryState.REQUEST_ACK, purchase, 30);
                                } else {
                                    listener.onPurchaseSubmittalFinished(false,
                                            null, purchase, 30);
                                }

                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                                listener.onPurchaseSubmittalFinished(false,
                                        null, purchase, 30);
                            }
                        } else {
                            listener.onPurchaseSubmittalFinished(false,
                                    null, purchase, 30);
                        }
                    }
                });
        //提交
        ModulesManager.serviceFactory().getServiceCall().call(payGet.build());
    }

    @Override
    public void getApprovalAppNotify(String adid, String iggid, String itemId, String quantity, String currency, String sign, final ApprovalAppNotifyListener approvalListener) {
        // The game id comes from the shared configuration rather than from the caller, and the
        // adid argument is sent under the key code.
        String game_id = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        HashMap<String, String> get_params = new HashMap<>();
        get_params.put("code", adid);
        get_params.put("iggid", iggid);
        get_params.put("game_id", game_id);
        get_params.put("item_id", itemId);
        get_params.put("quantity", quantity);
        get_params.put("currency", currency);

        HashMap<String, String> post_params = new HashMap<>();
        // sign goes in the POST body as payload, the same key the other submissions use for
        // igsHash.
        post_params.put("payload", sign);

        GPCServiceRequest.Builder post = new GPCServiceRequestAGBuilder("/pay/gateway/approval/app/notify")
                .heads(headersDelegate.getHeaders())
                .body(post_params)
                .parameters(get_params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new JsonResponseListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // JsonResponseListener has already checked that error.code is 0, so no
                        // further reply check is needed here.
                        approvalListener.onComplete(GPCException.noneException());
                    }

                    @Override
                    public void onBusinessError(int domainCode, JSONObject result) {
                        // A business error code becomes the exception text, e.g. code 12 gives
                        // "12"; transport failures are turned into text the same way in onFail.
                        approvalListener.onComplete(GPCException.exception("" + domainCode));
                    }

                    @Override
                    public void onFail(int errorCode) {
                        approvalListener.onComplete(GPCException.exception("" + errorCode));
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(post.build());
    }

    /**
     * Adapts the raw reply callback into three outcomes by reading error.code from the JSON reply:
     * 0 goes to onSuccess, any other value goes to onBusinessError with the full object, and
     * failures go to onFail.
     */
    protected static abstract class JsonResponseListener implements GPCServiceRequest.GPCServiceRequestFinishListener {

        private final static String TAG = "RFListenerWrapper";

        @Override
        public void onFinished(GPCException error, String result) {
            if (!error.isOccurred()) {
                try {
                    // A null or malformed result makes the constructor throw, which ends in
                    // onFail(5001).
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject and getInt throw if error or code is missing or cannot be read
                    // as an int, which routes to onFail(5001) rather than to onBusinessError.
                    JSONObject errorObject = jsonObject.getJSONObject("error");
                    int code = errorObject.getInt("code");
                    if (code == 0) {
                        // onSuccess and onBusinessError run inside the same try, so an exception
                        // thrown by either is also caught and followed by onFail(5001).
                        onSuccess(jsonObject);
                    } else {
                        onBusinessError(code, jsonObject);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    onFail(5001);
                }
            } else {
                // 0 is the fallback code when getCodeInteger throws, e.g. for a non-numeric code;
                // onFail is still called once.
                int errorCode = 0;
                try {
                    errorCode = error.getCodeInteger();
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
                onFail(errorCode);
            }
        }

        /**
         * Receives the whole parsed reply, not just the error object.
         */
        public abstract void onSuccess(JSONObject jsonObject);

        public abstract void onBusinessError(int code, JSONObject jsonObject);

        public abstract void onFail(int errorCode);
    }
}
