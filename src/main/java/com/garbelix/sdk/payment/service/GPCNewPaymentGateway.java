/*
 * Sends three requests to a payment backend: a subscription notification (POST), a subscription
 * availability query (GET) and an approval notification (POST, scheduled on NetworkExcutor). Each
 * one builds a parameter map, adds headers from the DeviceInfoHeaderDelegate created in the
 * constructor, and passes a request from GPCServiceRequestPMSBuilder to a new GPCSDKServiceCall.
 * Responses arrive through FinishListenerWrapper. It routes error.code 0 to onSuccess, any other
 * code to onBusinessError, and a transport failure or unreadable body to onFail. Each method maps
 * those three outcomes onto its own listener. The two subscription methods attach RetryInfo only
 * for business errors that carry retryable and retry_interval.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.operations.migrate.service.network.NetworkExcutor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestPMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.sdk.service.request.prefixe.GPCServiceCallImpl;
import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public class GPCNewPaymentGateway {

    private static final String TAG = "GPCNewPaymentGateway";

    /**
     * Created once per gateway; getHeaders is called again for every request.
     */
    private HTTPRequestHeadersDelegate headersDelegate;

    public GPCNewPaymentGateway() {
        headersDelegate = new DeviceInfoHeaderDelegate();
    }

    public void notifySubscription(
            GPCSDKConstant.PaymentType paymentType,
            String uId,
            String uName,
            String gameId,
            String signedData,
            String signature,
            String transactionId,
            String payload,
            final GPCSubscriptionNotifiedListener listener) {
        // u_id, game_id and transaction_id are concatenated into the path as query parameters,
        // while the other values go in the POST parameter map.
        String api = "/Android/Sub/notify?u_id=" + uId + "&game_id=" + gameId + "&transaction_id=" + transactionId;

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("u_name", uName);
        parameters.put("signed_data", signedData);
        parameters.put("signature", signature);
        parameters.put("payload", payload);
        // payment_type is sent as the text from the enum's getName().
        parameters.put("payment_type", paymentType.getName());

        GPCServiceRequest.Builder b = new GPCServiceRequestPMSBuilder(api)
                .heads(headersDelegate.getHeaders())
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new FinishListenerWrapper() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            SubscriptionResult result = new SubscriptionResult();
                            result.state = GPCNotifySubscriptionResultState.SUCCESS;
                            // Success requires data.u_id. If it is missing, the catch reports
                            // apiName 120503 with code 5001, and the caller gets a FAIL result.
                            result.uId = obj.getJSONObject("data").getString("u_id");

                            listener.onResult(GPCException.noneException(), result, null);
                        } catch (Exception e) {
                            finishWithError("120503", 5001);
                        }
                    }

                    @Override
                    public void onBusinessError(int code, JSONObject obj) {
                        try {
                            SubscriptionResult result = new SubscriptionResult();
                            // Business code 120413 is reported with no exception and no retry
                            // info, and result.uId stays null.
                            if (code == 120413) { // 此錯誤碼按成功處理
                                result.state = GPCNotifySubscriptionResultState.SUCCESS;

                                listener.onResult(GPCException.noneException(), result, null);
                            } else {
                                result.state = GPCNotifySubscriptionResultState.FAIL;
                                RetryInfo retryInfo = new RetryInfo();
                                // Both retry fields come from the error object. If either is
                                // missing, the catch reports 120503/5001 without retry info.
                                retryInfo.retryable = obj.getJSONObject("error").getBoolean("retryable");
                                retryInfo.retryInterval = obj.getJSONObject("error").getInt("retry_interval");

                                // The business code itself becomes the exception code; for
                                // example, code 120500 gives instantiatedException("120504", "20",
                                // 120500).
                                listener.onResult(GPCExceptionUtils.instantiatedException("120504", "20", code), result, retryInfo);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            finishWithError("120503", 5001);
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        // Receives the transport code, or 0 when the wrapper could not read it,
                        // and reports it under 120502.
                        finishWithError("120502", code);
                    }

                    // Shared failure path: a FAIL result with null retry info.
                    private void finishWithError(String apiName, int code) {
                        SubscriptionResult result = new SubscriptionResult();
                        result.state = GPCNotifySubscriptionResultState.FAIL;

                        listener.onResult(GPCExceptionUtils.instantiatedException(apiName, "20", code), result, null);
                    }
                });

        // A new service call is made for each request; nothing is kept on the gateway.
        GPCServiceCallImpl gpcServiceCall = new GPCSDKServiceCall();
        gpcServiceCall.call(b.build());
    }

    public void queryAvailability(String uId, String gameId, String productId, final GPCSubscriptionAvailableListener listener) {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("u_id", uId);
        parameters.put("game_id", gameId);
        parameters.put("product_id", productId);

        GPCServiceRequest.Builder b = new GPCServiceRequestPMSBuilder("/Trade/App/isSubscriptionAvailable")
                .heads(headersDelegate.getHeaders())
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new FinishListenerWrapper() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            // If data.is_available is missing, the catch reports 120603/5001 with
                            // isAvailable false.
                            boolean result = obj.getJSONObject("data").getBoolean("is_available");

                            listener.onResult(GPCException.noneException(), result, null);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            reportQueryError();
                        }
                    }

                    @Override
                    public void onBusinessError(int code, JSONObject obj) {
                        try {
                            RetryInfo retryInfo = new RetryInfo();
                            retryInfo.retryable = obj.getJSONObject("error").getBoolean("retryable");
                            retryInfo.retryInterval = obj.getJSONObject("error").getInt("retry_interval");
                            // A business error always reports isAvailable false with retry info.
                            // It uses category "10", whereas every other error in this file uses
                            // "20".
                            listener.onResult(GPCExceptionUtils.instantiatedException("120604", "10", code), false, retryInfo);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            reportQueryError();
                        }
                    }

                    @Override
                    public void onFail(int code) {
                        // Uses the same 120502 apiName as the subscription notification.
                        reportFailure("120502", code);
                    }

                    private void reportFailure(String apiName, int code) {
                        listener.onResult(GPCExceptionUtils.instantiatedException(apiName, "20", code), false, null);
                    }

                    private void reportQueryError() {
                        listener.onResult(GPCExceptionUtils.instantiatedException("120603", "20", 5001), false, null);
                    }
                });

        GPCServiceCallImpl gpcServiceCall = new GPCSDKServiceCall();
        gpcServiceCall.call(b.build());
    }

    public void notifyApprovalApp(final String code, final String uId, final String itemId, final String quantity, final String currency, final String payload, final ApprovalAppNotifyListener listener) {
        // The whole build, including the configuration read and the header fetch, runs on the
        // executor thread rather than the caller's.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The game id comes from the shared configuration, not from a parameter.
                String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();

                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("code", code);
                parameters.put("u_id", uId);
                parameters.put("game_id", gameId);
                parameters.put("item_id", itemId);
                parameters.put("quantity", quantity);
                parameters.put("currency", currency);
                parameters.put("payload", payload);

                GPCServiceRequest.Builder b = new GPCServiceRequestPMSBuilder("/approval/app/notify")
                        .heads(headersDelegate.getHeaders())
                        .parameters(parameters)
                        .method(GPCServiceRequest.RequestMethod.POST)
                        .requestFinishListener(new FinishListenerWrapper() {
                            @Override
                            public void onSuccess(JSONObject obj) {
                                // The response body is ignored; only success is signalled.
                                listener.onComplete(GPCException.noneException());
                            }

                            @Override
                            public void onBusinessError(int code, JSONObject obj) {
                                // Business and transport failures both become
                                // GPCException.exception with the decimal code, so callers cannot
                                // tell them apart. An unreadable transport code reports "0".
                                listener.onComplete(GPCException.exception("" + code));
                            }

                            @Override
                            public void onFail(int code) {
                                listener.onComplete(GPCException.exception("" + code));
                            }
                        });

                GPCServiceCallImpl gpcServiceCall = new GPCSDKServiceCall();
                gpcServiceCall.call(b.build());
            }
        };
        NetworkExcutor.instance().execute(runnable);
    }

    public interface GPCSubscriptionNotifiedListener {
        /**
         * @param exception If the requesting is fail, the exception will describe the details of error
         * @param result 訂閱通知結果
         * @param retryInfo 可重試資訊，僅在業務錯誤時提供
         */
        void onResult(GPCException exception, SubscriptionResult result, RetryInfo retryInfo);
    }

    public interface GPCSubscriptionAvailableListener {
        void onResult(GPCException exception, boolean isAvailable, RetryInfo retryInfo);
    }

    public interface ApprovalAppNotifyListener {
        void onComplete(GPCException gpcException);
    }

    /**
     * Turns the raw finish callback into three outcomes, so each request only handles parsed JSON
     * or a numeric code.
     */
    private static abstract class FinishListenerWrapper implements GPCServiceRequest.GPCServiceRequestFinishListener {

        private static final String TAG = "RFListenerWrapper";

        @Override
        public void onFinished(GPCException exception, String resultJSONStr) {
            if (!exception.isOccurred()) {
                try {
                    // The body must be a JSON object with error.code; the other fields are left
                    // for the subclass to read.
                    JSONObject obj = new JSONObject(resultJSONStr);
                    final int code = obj.getJSONObject("error").getInt("code");
                    // error.code 為 0 表示成功，其餘為業務錯誤
                    if (code == 0) {
                        onSuccess(obj);
                    } else {
                        onBusinessError(code, obj);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    // A malformed body or missing error.code is treated as a transport failure
                    // with 5001. An exception thrown out of onSuccess or onBusinessError is also
                    // caught here and becomes onFail(5001).
                    onFail(5001);
                }
            } else {
                // Stays 0 if getCodeInteger throws, so onFail still runs exactly once.
                int code = 0;
                try {
                    code = exception.getCodeInteger();
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
                onFail(code);
            }
        }

        public abstract void onSuccess(JSONObject obj);
        public abstract void onBusinessError(int code, JSONObject obj);
        public abstract void onFail(int code);
    }

    /**
     * uId is set only on a code-0 success, and state is set by each path that builds a result.
     */
    public static class SubscriptionResult {
        public GPCNotifySubscriptionResultState state;
        public String uId;

        public boolean isSuccess() {
            return state == GPCNotifySubscriptionResultState.SUCCESS;
        }
    }

    public enum GPCNotifySubscriptionResultState {
        SUCCESS, FAIL
    }

    /**
     * Filled only from a business error's retryable and retry_interval. retryInterval holds the
     * raw number without conversion.
     */
    public static class RetryInfo {
        public boolean retryable;
        public int retryInterval;
    }
}
