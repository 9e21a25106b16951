/*
 * Requests a web SSO token by POSTing the access token to /client/web_sso_token through
 * ServiceRequestUMSBuilder and a newly created ServiceCall. Unlike SessionServiceAGImpl, it does
 * not check a success flag in the body: any reply without a transport error that holds a data
 * object becomes an SSOToken.
 */
package com.garbelix.operations.migrate.account.service;

import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.service.request.cgi.builder.ServiceRequestUMSBuilder;
import com.garbelix.operations.migrate.service.request.prefixe.ServiceCall;
import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionServiceImpl implements ISessionService {
    private static final String TAG = "SessionServiceImpl";

    @Override
    public void requestSSOToken(final String accessToken, final RequestSSOTokenListener listener) {
        Log.d(TAG, "requets Web SSO Token.");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", accessToken);
        ServiceRequest.Builder builder = new ServiceRequestUMSBuilder("/client/web_sso_token")
                .heads(null)
                .parameters(paramsMap)
                .method(ServiceRequest.RequestMethod.POST)
                .requestFinishListener(new ServiceRequest.ServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException gpcException, String json) {
                        // A transport failure is logged and forwarded as it is, with a null token.
                        if (gpcException.isOccurred()) {
                            Log.d(TAG, "request is error.");
                            gpcException.printReadableUniqueCode();
                            listener.onFinished(gpcException, null);
                        } else {
                            try {
                                // A body without a top-level data object throws here, so such a
                                // reply is never reported as a success.
                                JSONObject rootJson = new JSONObject(json);
                                JSONObject dataJson = rootJson.getJSONObject("data");
                                SSOToken ssoToken = SSOToken.createFormJson(accessToken ,dataJson);
                                listener.onFinished(GPCException.noneException(), ssoToken);
                            } catch (JSONException e) {
                                // JSON errors map to the same 115005 and 5001 exception pair that
                                // SessionServiceAGImpl uses, so callers see one error shape from
                                // both services.
                                Log.e(TAG, "", e);
                                Log.d(TAG, "json data is invalid.");
                                listener.onFinished(GPCException.exception("115005", "10")
                                                .underlyingException(
                                                        GPCException.exception("5001")),
                                        null);
                            }
                        }

                    }
                });
        // Uses a new ServiceCall for each request instead of the factory-provided one that
        // SessionServiceAGImpl uses.
        new ServiceCall().call(builder.build());
    }
}
