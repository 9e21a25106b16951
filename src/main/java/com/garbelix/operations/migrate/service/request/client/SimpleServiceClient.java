/*
 * Implements IServiceClient on top of an HTTPService: get and post forward the path and data to
 * the gateway together with one HTTPRequestConfig. The constructors set that config's connect and
 * read timeouts once, from connectTimeout() and readTimeout(). Each call wraps its listener in a
 * fresh HTTPServiceCallback. That callback turns the raw outcome into onSuccess, onBusinessError
 * or onFail, based on transport result, HTTP status and the JSON body's error.code.
 */
package com.garbelix.operations.migrate.service.request.client;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.GenericSingleLinkImpl;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;
import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class SimpleServiceClient implements IServiceClient{

    public static final String TAG = "SimpleServiceClient";

    /**
     * The same object is passed to every get and post of this instance, so changing it later
     * affects subsequent calls.
     */
    public HTTPRequestConfig requestConfig;

    public HTTPService apiGateway;

    private static final int CONNECTION_TIMEOUT_DEFAULT = 15000;
    private static final int SO_TIMEOUT_DEFAULT = 15000;


    public SimpleServiceClient(HTTPService apiGateway){
        this.requestConfig = new HTTPRequestConfig();
        this.apiGateway = apiGateway;
        this.requestConfig.setConnectTimeOut(connectTimeout());
        this.requestConfig.setReadTimeOut(readTimeout());
    }

    /**
     * Builds the gateway itself. host is both the gateway base and the prefix that
     * ServiceClientHeadersBuilder strips to derive each request path. gameId, appSecret and
     * cgiRootPath go to the default heads builder.
     */
    @Deprecated
    public SimpleServiceClient(String host, String cgiRootPath,String gameId, String appSecret){
        this.requestConfig = new HTTPRequestConfig();
        this.apiGateway = GenericSingleLinkImpl.create(host,
                                new ServiceClientHeadersBuilder(host,
                                new ServiceCallDefaultCommonHeadsBuilder(gameId,appSecret,cgiRootPath)));
        this.requestConfig.setConnectTimeOut(connectTimeout());
        this.requestConfig.setReadTimeOut(readTimeout());
    }

    /**
     * A connection error gives onFail(-1), and a non-success response gives onFail with its HTTP
     * code. On success, a body such as {"error":{"code":0}} gives onSuccess, while
     * {"error":{"code":7}} gives onBusinessError(7, json).
     */
    private HTTPServiceCallback instantiatedResponseListener(final ServiceClientResponseListener listener){

        return new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException e) {
                listener.onFail(-1);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                if (response.isSuccess()) {
                    try {
                        String body = response.getBody().getString();
                        JSONObject jsonResponse = new JSONObject(body);
                        int errorCode = jsonResponse.getJSONObject("error").getInt("code");

                        if (errorCode == 0) {
                            listener.onSuccess(jsonResponse);
                        } else {
                            listener.onBusinessError(errorCode, jsonResponse);
                        }
                    } catch (Exception exception) {
                        Log.e(TAG, "", exception);
                        listener.onFail(5001);
                    }
                } else {
                    listener.onFail(response.getCode());
                }
            }
        };
    }


    @Override
    public void get(final String path,
                    final HashMap<String, String> headers,
                    final HTTPRequestHeadersDelegate callback,
                    final ServiceClientResponseListener listener) {
        this.apiGateway.get(path,null,headers,callback,requestConfig,instantiatedResponseListener(listener));

    }

    @Override
    public void post(final String path,
                     final HashMap<String, String> postData,
                     final HTTPRequestHeadersDelegate callback,
                     final ServiceClientResponseListener listener) {
        this.apiGateway.post(path,null,postData,callback,requestConfig,instantiatedResponseListener(listener));

    }

    /**
     * Public and the class is not final, so a subclass can override this or readTimeout to change
     * the values both constructors put into requestConfig.
     */
    public int connectTimeout(){
        return CONNECTION_TIMEOUT_DEFAULT;
    }

    public int readTimeout(){
        return SO_TIMEOUT_DEFAULT;
    }
}
