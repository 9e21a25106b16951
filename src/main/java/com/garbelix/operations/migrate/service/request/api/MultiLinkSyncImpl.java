/*
 * Sends GET, HEAD and POST requests synchronously against an ordered list of base prefixes from
 * ServiceURLBuilder, and falls over from one prefix to the next when a request fails. Each public
 * method fills an HTTPRequest.Builder with the method, headers, body and a config whose retry is
 * forced off, then passes it to request(). request() joins the first prefix to the path, wraps the
 * caller's callback in an APIGatewayCallbackT and runs the call on the calling thread. On
 * INVALID_REQUEST_URL, CREATE_REQUEST_FAIL or REQUEST_THROW_EXCEPTION_FAIL, the wrapper drops the
 * head prefix and repeat() points the same request at the next one. The prefix that ends the
 * sequence may be stored through setPickPrefix.
 */
package com.garbelix.operations.migrate.service.request.api;

import android.content.Context;

import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPExceptionCode;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MultiLinkSyncImpl extends BaseHTTPService {

    /**
     * Supplies the ordered prefix list and receives the prefix that was picked; the same builder
     * is handed to every wrapper callback.
     */
    private ServiceURLBuilder serviceURLBuilder;
    /**
     * Used only as an argument to setPickPrefix when a prefix is recorded.
     */
    private Context context;
    private static final String TAG = "MultiLinkSyncImpl";

    public MultiLinkSyncImpl(Context context, HTTPClient restAPIClient, ServiceURLBuilder serviceURLBuilder) {
        super(restAPIClient);
        this.restAPIClient = restAPIClient;
        this.serviceURLBuilder = serviceURLBuilder;
        this.context = context;
    }

    /**
     * Used when the caller gives no config. Only shouldRetry is set, to false, so the client does
     * not repeat the request on its own; any further attempt comes from the prefix fallback.
     */
    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(false);
        return builder.build();
    }

    /**
     * Makes sure retry is off. A null config yields a fresh one from commonHTTPRequestConfig. A
     * non-null config is changed in place, so the caller's own object ends up with shouldRetry
     * false, and a debug line is logged if it had asked for retry.
     */
    private HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig requestConfig) {
        if (requestConfig == null) {
            return commonHTTPRequestConfig();
        } else {
            if (requestConfig.isShouldRetry()) {
                Log.d(TAG, "want to assign HTTP Default Retry, ignore.");
            }
            requestConfig.setShouldRetry(false);
            return requestConfig;
        }
    }

    /**
     * Re-sends an already built request against the new head of prefixes, which
     * APIGatewayCallbackT has just shortened by one. Only the URL is replaced; the method,
     * headers, body and config stay as built. The result goes to callback, which is the same
     * wrapper, so a further retryable error can remove another prefix and call back in here,
     * walking the list until one answers or a single prefix is left.
     */
    private HTTPCall repeat(HTTPRequest request, List<LinkInfo> prefixes, String path, Map<String, String> parameter, HTTPServiceCallback callback) {
        try {
            String newPrefix = prefixes.get(0).getPrefix();
            // Uses the same joining rule as request(): a slash is inserted only when the prefix
            // does not end with one and the path does not start with one, e.g. prefix p and path q
            // give p/q. The query is appended again from parameter because the whole URL is
            // replaced.
            if (newPrefix.endsWith("/") || path.startsWith("/")) {
                request.setUrl(new URL(HTTPRequest.Builder.urlAppendQuery(newPrefix + path, parameter)));
            } else {
                request.setUrl(new URL(HTTPRequest.Builder.urlAppendQuery(newPrefix + "/" + path, parameter)));
            }
            HTTPCall call = restAPIClient.request(request);
            try {
                callback.onResponse(request, call.execute());
            } catch (HTTPException e) {
                callback.onConnectionError(request, e);
            }
            return call;
        } catch (MalformedURLException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Shared tail of every public method. It reads the prefix list once, builds the first URL from
     * its head and wraps callback so that errors can move on to the next prefix. The HTTPCall it
     * returns is the first attempt's; calls made on later prefixes through repeat() are not
     * returned.
     */
    private HTTPCall request(HTTPRequest.Builder builder, final String path, final Map<String, String> parameter, HTTPServiceCallback callback) {
        HTTPCall call;
        HTTPRequest request;
        // get(0) requires a non-empty list. This same list object goes to the wrapper, which
        // removes entries from it during fallback.
        List<LinkInfo> prefixes = serviceURLBuilder.getPrefixes();
        String newPrefix = prefixes.get(0).getPrefix();
        if (newPrefix.endsWith("/") || path.startsWith("/")) {
            builder.url(newPrefix + path, parameter);
        } else {
            builder.url(newPrefix + "/" + path, parameter);
        }
        // Wraps the caller's callback so failures can fall back to the next prefix
        callback = new APIGatewayCallbackT(prefixes, callback, serviceURLBuilder, context) {
            @Override
            public void repeat(List<LinkInfo> prefixes, HTTPRequest request) {
                // path and parameter are captured here so that each fallback can rebuild the full
                // URL on another prefix.
                MultiLinkSyncImpl.this.repeat(request, prefixes, path, parameter, this);
            }
        };
        request = builder.build();
        // execute() blocks, so the callback has run, including any fallback attempts, before this
        // method returns.
        call = restAPIClient.request(request);
        try {
            callback.onResponse(request, call.execute());
        } catch (HTTPException e) {
            callback.onConnectionError(request, e);
        }
        return call;
    }

    @Override
    public HTTPCall get(String path, Map<String, String> parameter, Map<String, String> headers, HTTPServiceCallback callback) {
        return get(path, parameter, headers, false, callback);
    }

    @Override
    public HTTPCall head(String path, Map<String, String> parameter, Map<String, String> headers, HTTPServiceCallback callback) {
        // With no client, nothing is built, null is returned and the callback is not invoked.
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);
        builder.method("HEAD");
        // identity asks the server for an uncompressed response.
        builder.acceptEncoding("identity");
        builder.headers(headers);
        builder.requestConfig(requestConfig);
        return request(builder, path, parameter, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> bodyParams, HTTPServiceCallback callback) {
        // Delegates with no headers delegate and no config; the Map overload below turns
        // bodyParams into a string body.
        return post(path, headers, bodyParams, null, null, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> parameter, Map<String, String> headers, boolean enableDoOutput, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        // With enableDoOutput, the parameters are also written as a string body.
        if (enableDoOutput) {
            builder.body(new HTTPRequestStringBody(parameter));
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);
        builder.method("GET");
        builder.setEnableDoOutput(enableDoOutput);
        builder.headers(headers);
        builder.requestConfig(requestConfig);

        return request(builder, path, parameter, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> bodyParams, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        HTTPRequestBody httpRequestBody = new HTTPRequestStringBody(bodyParams);
        return post(path, headers, httpRequestBody, headersDelegate, requestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, HTTPRequestBody httpRequestBody, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Passes null as the map argument, which the final overload takes as its query parameter
        // map, so the URL gets no query string.
        return post(path, headers, null, httpRequestBody, headersDelegate, requestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> bodyParams, HTTPRequestBody httpRequestBody, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // bodyParams here becomes the final overload's query parameter map, while httpRequestBody
        // carries the body; no write listener is set.
        return post(path, headers, bodyParams, httpRequestBody, headersDelegate, null, requestConfig, callback);
    }

    @Override
    public HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> parameter, HTTPRequestBody httpRequestBody, final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }

        // A non-null requestConfig is modified in place so that retry is off.
        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("POST").headers(headers).body(httpRequestBody).headersDelegate(headersDelegate).writeListener(writeListener).requestConfig(requestConfig);
        return request(builder, path, parameter, callback);
    }

    @Override
    public HTTPCall get(final String path, Map<String, String> parameter, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }

        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("GET").headers(headers).headersDelegate(headersDelegate).requestConfig(requestConfig);
        return request(builder, path, parameter, callback);
    }

    /**
     * Callback wrapper that decides on fallback. Subclasses supply repeat(), which must resend the
     * request on the list's new head prefix. prefixes is the list it was given, and it is shrunk
     * in place.
     */
    public abstract static class APIGatewayCallbackT implements HTTPServiceCallback {

        private HTTPServiceCallback listener;
        private ServiceURLBuilder serviceURLBuilder;
        private Context context;
        private List<LinkInfo> prefixes;

        public APIGatewayCallbackT(List<LinkInfo> prefixes, HTTPServiceCallback listener, ServiceURLBuilder serviceURLBuilder, Context context) {
            this.listener = listener;
            this.serviceURLBuilder = serviceURLBuilder;
            this.context = context;
            this.prefixes = prefixes;
        }

        public abstract void repeat(List<LinkInfo> prefixes, HTTPRequest request);

        /**
         * True for any error code other than the three retry codes, so it is the exact complement
         * of isNeedRetry.
         */
        private boolean canSelectThisPrefixe(HTTPException t) {
            return t.getError() != HTTPExceptionCode.INVALID_REQUEST_URL &&
                    t.getError() != HTTPExceptionCode.CREATE_REQUEST_FAIL &&
                    t.getError() != HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL;
        }

        /**
         * The three codes that cause a move to the next prefix; any other error is passed straight
         * to the listener.
         */
        private boolean isNeedRetry(HTTPException t) {
            return t.getError() == HTTPExceptionCode.INVALID_REQUEST_URL ||
                    t.getError() == HTTPExceptionCode.CREATE_REQUEST_FAIL ||
                    t.getError() == HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL;
        }

        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            // Any response that reaches onResponse, whatever its status, marks the current head
            // prefix as picked before the listener sees it.
            serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
            if (listener != null) {
                listener.onResponse(request, response);
            }
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException t) {
            // Trace with prefixes [A, B]: A fails with CREATE_REQUEST_FAIL, so A is removed and B
            // is tried. If B also fails with that code, only B is left, it is not picked, and the
            // listener gets B's error. If B instead fails with some other code, B is still picked
            // because canSelectThisPrefixe holds, and the error is forwarded.
            if (prefixes.size() > 1) {
                if (isNeedRetry(t)) {
                    prefixes.remove(0);
                    repeat(prefixes, request);
                } else {
                    // A non-retry error while prefixes remain stops the fallback and leaves the
                    // picked prefix unchanged.
                    if (listener != null) {
                        listener.onConnectionError(request, t);
                    }
                }
            } else {
                if (canSelectThisPrefixe(t)) {
                    serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
                }
                if (listener != null) {
                    listener.onConnectionError(request, t);
                }
            }
        }

    }

}
