/*
 * Wraps another HTTPServiceCallback to diagnose API Gateway signature failures. Each connection
 * error and response goes to the wrapped callback first. After that, a 401 response whose JSON
 * body has type "api_gateway" and a code is checked. The date code calls Handler.onInvalidDate,
 * and three credential codes log the configured token and a masked key. When the wrapped callback
 * is null, nothing is forwarded and nothing is inspected.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.SensitiveUtils;

import org.json.JSONObject;

public class APIGatewayHTTPServiceCallback implements HTTPServiceCallback {

    private static final String TAG = "APIGatewayHTTPCallback";

    private static final String RESPONSE_BODY_TYP = "api_gateway";

    private static final int HTTP_UNAUTHORIZED_CODE = 401;

    private static final long HTTP_SIGNATURE_DATE_ERROR_CODE = 80000001L;

    private static final long HTTP_USERNAME_OR_SIGNATURE_MISSING_ERROR_CODE = 80000003L;

    private static final long HTTP_SIGNATURE_NOT_SAME_ERROR_CODE = 80000007L;

    private static final long HTTP_FAILED_TO_RETRIEVE_CREDENTIAL_BY_USERNAME_ERROR_CODE = 80000006L;

    /**
     * May be null; in that case responses are neither forwarded nor examined.
     */
    private HTTPServiceCallback original;

    private Handler handler;

    private APIGatewayConfigProxy apiGatewayConfig;

    public APIGatewayHTTPServiceCallback(HTTPServiceCallback original, Handler handler, APIGatewayConfigProxy apiGatewayConfig) {
        this.original = original;
        this.handler = handler;
        this.apiGatewayConfig = apiGatewayConfig;
    }

    @Override
    public void onConnectionError(HTTPRequest request, HTTPException exception) {
        if (null != original) {
            original.onConnectionError(request, exception);
        }
    }

    @Override
    public void onResponse(HTTPRequest request, HTTPResponse response) {
        if (null != original) {
            // Forwarded before any parsing, so a malformed body can only end in the log entry in
            // the catch below.
            original.onResponse(request, response);

            try {
                if (HTTP_UNAUTHORIZED_CODE != response.getCode()) {
                    return;
                }

                if (null == response.getBody()) {
                    return;
                }

                // The whole body is logged before parsing. A non-JSON body throws here and is
                // caught below.
                String responseStr = response.getBody().getString();
                Log.e(TAG, "response :" + responseStr);
                JSONObject body = new JSONObject(responseStr);

                if (body.isNull("type")) {
                    return;
                }

                if (!RESPONSE_BODY_TYP.equals(body.getString("type"))) {
                    return;
                }

                if (body.isNull("code")) {
                    return;
                }

                // getLong accepts a JSON number or a numeric string; any other value throws and is
                // only logged.
                long code = body.getLong("code");

                if (HTTP_SIGNATURE_DATE_ERROR_CODE == code) {
                    // The handler is optional; without one, a date error is ignored.
                    if(null != handler) {
                        handler.onInvalidDate();
                    }
                } else if (HTTP_USERNAME_OR_SIGNATURE_MISSING_ERROR_CODE == code ||
                        HTTP_SIGNATURE_NOT_SAME_ERROR_CODE == code ||
                        HTTP_FAILED_TO_RETRIEVE_CREDENTIAL_BY_USERNAME_ERROR_CODE == code) {
                    // The credential branch only logs; it neither notifies the handler nor
                    // retries.
                    if (null == apiGatewayConfig) {
                        Log.e(TAG, "API Gate Way config is null, is SDK inited?");
                    } else {
                        String secretKey = SensitiveUtils.mask(apiGatewayConfig.getSecretKey());

                        Log.e(TAG, "Game ID:" + this.apiGatewayConfig.getToken()
                                + ", Key:" + secretKey + ", Please check that they are configured correctly!");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * 处理器
     */
    public interface Handler {
        /**
         * 系统时间不对
         */
        void onInvalidDate();
    }
}
