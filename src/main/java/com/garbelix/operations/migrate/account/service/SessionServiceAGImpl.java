/*
 * Requests a web SSO token by POSTing the access token to /ums/member/sso_token through
 * ServiceRequestAGBuilder and the call object from ModulesManager's service factory. The result
 * reaches the caller only through the listener, as one of four outcomes: the transport error, an
 * error built from a failed reply, a parsed SSOToken, or a fixed parse-error exception.
 */
package com.garbelix.operations.migrate.account.service;

import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.service.request.cgi.builder.ServiceRequestAGBuilder;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionServiceAGImpl implements ISessionService {
    private static final String TAG = "SessionServiceAGImpl";

    @Override
    public void requestSSOToken(final String accessToken, final RequestSSOTokenListener listener) {
        Log.d(TAG, "requets Web SSO Token.");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", accessToken);
        ServiceRequest.Builder builder = new ServiceRequestAGBuilder("/ums/member/sso_token")
                .heads(null)
                .parameters(paramsMap)
                .method(ServiceRequest.RequestMethod.POST)
                .requestFinishListener(new ServiceRequest.ServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException gpcException, String json) {
                        // Transport failure: the exception is logged in readable form and passed
                        // on with a null token.
                        if (gpcException.isOccurred()) {
                            Log.d(TAG, "request is error.");
                            gpcException.printReadableUniqueCode();
                            listener.onFinished(gpcException, null);
                        } else {
                            try {
                                GeneralResponse response = GeneralResponse.generator(json);
                                // GeneralResponse decides success from the body, and only then is
                                // the data object read. The access token is passed into the
                                // SSOToken along with that data.
                                if (response.isSuccess()) {
                                    JSONObject rootJson = new JSONObject(json);
                                    JSONObject dataJson = rootJson.getJSONObject("data");
                                    SSOToken ssoToken = SSOToken.createFormJson(accessToken ,dataJson);
                                    listener.onFinished(GPCException.noneException(), ssoToken);
                                } else {
                                    // A reply marked as failed becomes the exception built by the
                                    // response, with a null token.
                                    listener.onFinished(response.createException(), null);
                                }
                            } catch (JSONException jsonException) {
                                // Malformed JSON or a missing data object ends here and is
                                // reported as exception 115005 with "10", wrapping 5001.
                                Log.e(TAG, "", jsonException);
                                Log.d(TAG, "json data is invalid.");
                                listener.onFinished(GPCException.exception("115005", "10")
                                                .underlyingException(
                                                        GPCException.exception("5001")),
                                        null);
                            }
                        }

                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }
}
