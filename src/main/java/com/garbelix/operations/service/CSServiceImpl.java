/*
 * Asks for the forward target of a game with a GET to /cs/goto/forward and reports one outcome to
 * the callback. The query parameters are game_id and sso_token, with no extra headers. The
 * response body is parsed into a GeneralResponse and then into a GotoForwardResult, and each
 * failure stage maps to its own error code.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.bean.GotoForwardResult;
import com.garbelix.operations.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CSServiceImpl implements ICSService {
    private final static String TAG = "CSServiceImpl";

    @Override
    public void gotoForward(String gameId, String ssoToken, final OnGotoForwardResultCallback resultCallback) {
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("game_id",gameId);
        params.put("sso_token",ssoToken);
        ModulesManager.serviceFactory().getHTTPService().get("/cs/goto/forward", params, headers, new HTTPServiceCallback() {

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                LogUtils.d(TAG, "onResponse");
                LogUtils.d(TAG, "response:" + response);
                try {
                    // Any exception thrown while reading or parsing the body lands in the catch
                    // below and is reported as 5001.
                    GeneralResponse generalResponse = GeneralResponse.generator(response.getBody().getString());
                    if (generalResponse.isSuccess()) {
                        GotoForwardResult gotoForwardResult = GotoForwardResult.create(generalResponse.getData());
                        // A successful envelope whose data cannot be turned into a result is also
                        // reported as 5001, with a null result.
                        if (gotoForwardResult == null) {
                            if (resultCallback != null) {
                                resultCallback.onResult(GPCException.exception("5001"), null);
                            }
                            return;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(GPCException.noneException(), gotoForwardResult);
                        }
                    } else {
                        if (resultCallback != null) {
                            // Server-side failure: the 8000 error wraps the exception built from
                            // the response envelope, so its details stay available.
                            resultCallback.onResult(GPCException.exception("8000").underlyingException(generalResponse.createException()), null);
                        }
                    }
                } catch (Exception exception) {
                    LogUtils.e(TAG, "", exception);
                    if (resultCallback != null) {
                        resultCallback.onResult(GPCException.exception("5001"), null);
                    }
                }
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                if (resultCallback != null) {
                    // Transport failure: the outer code 4000 wraps an inner exception whose code
                    // is the connection error's code turned into a string, so a code of 7 becomes
                    // "7".
                    GPCException gpcException = GPCException.exception("4000")
                            .underlyingException(GPCException.exception("" + t.getError().getCode()));
                    resultCallback.onResult(gpcException, null);
                }
            }
        });
    }
}
