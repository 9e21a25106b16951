/*
 * Extends MultiLinkSyncImpl with the API Gateway handling. After base construction it adds one
 * HeaderIGXVerInterceptor. Every get and post override calls the matching base method with the
 * same path, headers, params, body, delegate, listener and config, but gives it a fresh
 * APIGatewayHTTPServiceCallback around the caller's callback. So each response reaches the caller
 * first, and a gateway 401 then triggers the date handler or a credential log line.
 */
package com.garbelix.operations.migrate.service.request.api;

import android.content.Context;

import com.garbelix.operations.migrate.service.interceptors.HeaderIGXVerInterceptor;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;

import java.util.Map;

public class APIGatewayMultiLinkSyncImpl extends MultiLinkSyncImpl{

    private static final String TAG = "APIGatewayMultiLinkSyncImpl";

    /**
     * Optional receiver for date errors. The same instance is handed to every wrapper built here.
     */
    private APIGatewayHTTPServiceCallback.Handler handler;
    /**
     * Optional config passed to each wrapper; it is read only when the gateway reports a
     * credential or signature code.
     */
    private APIGatewayConfigProxy apiGatewayConfig;

    public APIGatewayMultiLinkSyncImpl(Context applicationContext,
                                       HTTPClient restAPIClient,
                                       ServiceURLBuilder serviceURLBuilder,
                                       APIGatewayHTTPServiceCallback.Handler handler,
                                       APIGatewayConfigProxy apiGatewayConfig) {
        // The interceptor is registered once on this instance, not on each call.
        super(applicationContext, restAPIClient, serviceURLBuilder);

        // Header IGX Version Interceptor
        addHTTPInterceptor(new HeaderIGXVerInterceptor());

        this.handler = handler;
        this.apiGatewayConfig = apiGatewayConfig;
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers, HTTPServiceCallback callback) {
        // In this overload params comes before headers, and that order is kept for super. A null
        // callback is still wrapped, and the wrapper then forwards nothing.
        return super.get(path, params, headers, new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> params, Map<String, String> headers, HTTPServiceCallback callback) {
        // Params-then-headers order again. Each call builds its own wrapper, so requests share
        // only handler and config.
        return super.post(path, params, headers, new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall get(String path, Map<String, String> headers, Map<String, String> params, boolean needResponse, HTTPServiceCallback callback) {
        // needResponse is handed to the base unchanged; wrapping does not depend on it.
        return super.get(path, headers, params, needResponse, new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params,
                         HTTPRequestHeadersDelegate requestHeadersDelegate,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Everything except the callback reaches the base method as received.
        return super.post(path, headers, params, requestHeadersDelegate, requestConfig,
                new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall get(String path, Map<String, String> headers, Map<String, String> params,
                        HTTPRequestHeadersDelegate requestHeadersDelegate,
                        HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Get with delegate and config: only the callback is swapped for the wrapper.
        return super.get(path, headers, params, requestHeadersDelegate, requestConfig,
                new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate requestHeadersDelegate,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Post with a body and no params map; the body is passed on as given.
        return super.post(path, headers, body, requestHeadersDelegate, requestConfig,
                new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate requestHeadersDelegate,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Params and body are both forwarded; the delegate and config are not inspected here.
        return super.post(path, headers, params, body, requestHeadersDelegate, requestConfig,
                new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate requestHeadersDelegate,
                         HTTPRequestWriteListener listener,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // The listener is forwarded directly. The wrapper handles only connection errors and
        // responses, not write progress.
        return super.post(path, headers, params, body, requestHeadersDelegate, listener, requestConfig,
                new APIGatewayHTTPServiceCallback(callback, handler, apiGatewayConfig));
    }
}
