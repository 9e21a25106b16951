/*
 * Every GET and POST overload on this single-prefix service hands the superclass an
 * APIGatewayHTTPServiceCallback instead of the caller's callback. That wrapper is built from the
 * caller's callback plus the handler and config fixed at creation. Instances come only from
 * create, which passes in an HTTPClient from the factory. The constructor registers a
 * HeaderIGXVerInterceptor after the superclass constructor has run. head is not overridden, so it
 * reaches the superclass with the callback exactly as passed.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.interceptors.HeaderIGXVerInterceptor;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.utils.factory.Factory;

import java.util.Map;

public class APIGatewaySingleLinkImpl extends SingleLinkImpl {
    private static final String TAG = "APIGatewaySingleLinkImpl";

    /**
     * Gateway config given to each wrapping callback. In overloads that also take an
     * HTTPRequestConfig parameter named config, this field must be reached as this.config.
     */
    private APIGatewayConfigProxy config;
    /**
     * Set once in the constructor and shared by every wrapper this instance creates.
     */
    private APIGatewayHTTPServiceCallback.Handler handler;

    private APIGatewaySingleLinkImpl(String prefix, HTTPClient restAPIClient, APIGatewayHTTPServiceCallback.Handler handler, APIGatewayConfigProxy config) {
        super(prefix, restAPIClient);
        // Registered once super returns, so it is added on top of anything the superclass
        // constructor set up, and is in place before create hands the instance out.
        addHTTPInterceptor(new HeaderIGXVerInterceptor());
        this.handler = handler;
        this.config = config;
    }

    public static APIGatewaySingleLinkImpl create(String prefix, APIGatewayHTTPServiceCallback.Handler handler, APIGatewayConfigProxy config) {
        // The private constructor makes this the only way to build one; handler and config are
        // stored as given, with no null check.
        return new APIGatewaySingleLinkImpl(prefix, Factory.httpFactory().createHTTPClient(), handler, config);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers, HTTPServiceCallback callback) {
        // A new wrapper is built for each call, so two requests never share one callback object.
        return super.get(path, params, headers, new APIGatewayHTTPServiceCallback(callback, handler, config));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPServiceCallback callback) {
        return super.post(path, headers, params, new APIGatewayHTTPServiceCallback(callback, handler, config));
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers, boolean enableDoOutput, HTTPServiceCallback callback) {
        return super.get(path, params, headers, enableDoOutput, new APIGatewayHTTPServiceCallback(callback, handler, config));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // Here config is the per-request HTTPRequestConfig, passed through unchanged, while
        // this.config is the gateway config for the wrapper; swapping them would send the request
        // config where the gateway config belongs.
        return super.post(path, headers, params, delegate, config, new APIGatewayHTTPServiceCallback(callback, handler, this.config));
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        return super.get(path, params, headers, delegate, config, new APIGatewayHTTPServiceCallback(callback, handler, this.config));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        return super.post(path, headers, body, delegate, config, new APIGatewayHTTPServiceCallback(callback, handler, this.config));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig config, HTTPServiceCallback callback) {
        return super.post(path, headers, params, body, delegate, config, new APIGatewayHTTPServiceCallback(callback, handler, this.config));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body, HTTPRequestHeadersDelegate delegate, HTTPRequestWriteListener listener, HTTPRequestConfig config, HTTPServiceCallback callback) {
        // Widest overload: the write listener and request config go to the superclass unchanged,
        // and only the callback is replaced.
        return super.post(path, headers, params, body, delegate, listener, config, new APIGatewayHTTPServiceCallback(callback, handler, this.config));
    }
}
