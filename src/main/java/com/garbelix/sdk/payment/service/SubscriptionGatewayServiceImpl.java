/*
 * Sends subscription notifications and availability checks to the payment gateway as POST
 * requests, with headers from a header delegate. Each request goes through the module service
 * call, and its raw result is split by RequestFinishListenerWrapper into success data, a server
 * error response or a failure code. Each anonymous subclass then maps these onto the caller's
 * listener as a GPCException built by GPCExceptionUtils, with 1205xx codes for notification and
 * 1206xx codes for availability. Every availability failure reports available as false, and every
 * notification failure carries a FAIL state.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.service.bean.GPCNotifySubscriptionResultState;
import com.garbelix.sdk.payment.service.bean.SubscriptionAvailability;
import com.garbelix.sdk.payment.service.bean.SubscriptionNotifyResult;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionAvailableListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionNotifiedListener;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SubscriptionGatewayServiceImpl implements SubscriptionService {
    private static final String TAG = "SubscriptionGatewayServiceAGImpl";

    /**
     * Protected so a subclass can swap the header source; getHeaders is called again for each
     * request built.
     */
    protected HTTPRequestHeadersDelegate headersDelegate = new DeviceInfoHeaderDelegate();

    /**
     * Subclasses implement the three outcomes; onFinished decides which one runs, exactly once per
     * call unless onSuccess or onErrorResponse throws.
     */
    protected static abstract class RequestFinishListenerWrapper implements GPCServiceRequest.GPCServiceRequestFinishListener {
        private static final String TAG = "RFListenerWrapper";

        public abstract void onSuccess(JSONObject data);

        public abstract void onErrorResponse(GPCGeneralResponse response);

        public abstract void onFail(int code);

        public void onFinished(GPCException error, String result) {
            // The result string is parsed as a GPCGeneralResponse, and a success response's data
            // string must itself parse as a JSON object.
            if (!error.isOccurred())
                try {
                    GPCGeneralResponse response = GPCGeneralResponse.generator(result);
                    if (response.isSuccess()) {
                        onSuccess(new JSONObject(response.getData()));
                    } else {
                        onErrorResponse(response);
                    }
                } catch (Exception exception) {
                    // Parse errors land here, and so do exceptions thrown out of onSuccess or
                    // onErrorResponse, since they run inside this try; all become code 5001.
                    LogUtils.e("RFListenerWrapper", "", exception);
                    onFail(5001);
                }
            else {
                // Starts at 0 so a failure whose code cannot be read as an integer is still
                // reported, with code 0.
                int code = 0;
                try {
                    code = error.getCodeInteger();
                } catch (Exception exception) {
                    LogUtils.e("RFListenerWrapper", "", exception);
                }
                onFail(code);
            }
        }
    }

    @Override
    public void notifySubscription(GPCSDKConstant.PaymentType paymentType, String iggid, String gameId, String signedData, String signature, String transactionId, String payload, GPCSubscriptionNotifiedListener listener) {
        // Ids and signature travel as request parameters, while the payload and signed data travel
        // in the body.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggid);
        parameters.put("game_id", gameId);
        parameters.put("signature", signature);
        parameters.put("transaction_id", transactionId);
        HashMap<String, String> body = new HashMap<>();
        body.put("payload", payload);
        body.put("signed_data", signedData);
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/android/sub/notify")
                .heads(this.headersDelegate.getHeaders())
                .body(body).parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new RequestFinishListenerWrapper() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    SubscriptionNotifyResult subscriptionNotifyResult = new SubscriptionNotifyResult();
                    subscriptionNotifyResult.state = GPCNotifySubscriptionResultState.SUCCESS;
                    // The data must contain u_id, which becomes the message; if it is missing,
                    // getString throws and the caller gets 120503 with code 5001 instead.
                    subscriptionNotifyResult.message = data.getString("u_id");
                    listener.onResult(GPCException.noneException(), subscriptionNotifyResult, null);
                } catch (Exception exception) {
                    reportFailure("120503", 5001);
                }
            }

            @Override
            public void onErrorResponse(GPCGeneralResponse response) {
                try {
                    SubscriptionNotifyResult subscriptionNotifyResult = new SubscriptionNotifyResult();
                    // Error code 120413 is reported to the caller as a success
                    if (response.getError().getCode() == 120413) {
                        subscriptionNotifyResult.state = GPCNotifySubscriptionResultState.SUCCESS;
                        listener.onResult(GPCException.noneException(), subscriptionNotifyResult, null);
                    } else {
                        subscriptionNotifyResult.state = GPCNotifySubscriptionResultState.FAIL;
                        SubscriptionAvailability subscriptionAvailability = new SubscriptionAvailability();
                        // Other server codes become 120504 carrying the server's code, with a new
                        // SubscriptionAvailability as the third argument where the other failure
                        // paths pass null.
                        listener.onResult(GPCExceptionUtils.instantiatedException("120504", "20", response.getError().getCode()), subscriptionNotifyResult, subscriptionAvailability);
                    }
                } catch (Exception exception) {
                    LogUtils.e("SubscriptionGatewayServiceAGImpl", "", exception);
                    reportFailure("120503", 5001);
                }
            }

            @Override
            public void onFail(int code) {
                // Covers transport errors and the wrapper's 5001 parse failures, both reported as
                // 120502 with the given code.
                reportFailure("120502", code);
            }

            // Shared by the parse and transport failure paths: a FAIL result, no availability, and
            // the error code paired with the numeric code.
            private void reportFailure(String errorCode, int code) {
                SubscriptionNotifyResult subscriptionNotifyResult = new SubscriptionNotifyResult();
                subscriptionNotifyResult.state = GPCNotifySubscriptionResultState.FAIL;
                listener.onResult(GPCExceptionUtils.instantiatedException(errorCode, "20", code), subscriptionNotifyResult, null);
            }
        });
        // Results come back only through the finish listener set on the builder.
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void isSubscriptionAvailable(String iggid, String gameId, String itemId, GPCSubscriptionAvailableListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggid);
        parameters.put("game_id", gameId);
        // Only parameters are sent, no body; the product is keyed as item_id.
        parameters.put("item_id", itemId);
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/pay/gateway/trade/app/is_subscription_available")
                .heads(this.headersDelegate.getHeaders())
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new RequestFinishListenerWrapper() {
            // Fallback for unreadable success or error data: 120603 with code 5001, reported as
            // not available.
            private void reportUnknownError() {
                listener.onResult(GPCExceptionUtils.instantiatedException("120603", "20", 5001), false, null);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A missing is_available key, or a value getBoolean cannot read as a boolean,
                    // throws and ends in reportUnknownError.
                    boolean available = data.getBoolean("is_available");
                    listener.onResult(GPCException.noneException(), available, null);
                } catch (Exception exception) {
                    LogUtils.e("SubscriptionGatewayServiceAGImpl", "", exception);
                    reportUnknownError();
                }
            }

            @Override
            public void onErrorResponse(GPCGeneralResponse response) {
                try {
                    SubscriptionAvailability subscriptionAvailability = new SubscriptionAvailability();
                    // Server errors become 120604 with the server's code; this path uses "10"
                    // where the other errors use "20", and passes a new SubscriptionAvailability.
                    listener.onResult(GPCExceptionUtils.instantiatedException("120604", "10", response.getError().getCode()), false, subscriptionAvailability);
                } catch (Exception exception) {
                    LogUtils.e("SubscriptionGatewayServiceAGImpl", "", exception);
                    reportUnknownError();
                }
            }

            @Override
            public void onFail(int code) {
                // Transport failures, and the wrapper's 5001 parse failures, are reported as
                // 120502 with availability false.
                reportFailure("120502", code);
            }

            private void reportFailure(String errorCode, int code) {
                GPCException exception = GPCExceptionUtils.instantiatedException(errorCode, "20", code);
                listener.onResult(exception, false, null);
            }
        });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }
}
