/*
 * Sends each request to the first prefix in the list from ServiceURLBuilder, and fails over along
 * that list when a connection error shows the request could not be made. Every public method
 * forces retry off in the request config and builds an HTTPRequest. It then goes through request,
 * which attaches an APIGatewayCallbackT holding the prefix list. On a failover error that callback
 * removes the head of the list and calls repeat, which sends the same request object to the new
 * head. The head prefix is recorded through setPickPrefix when a response arrives, or when a
 * non-failover error hits the last remaining prefix.
 */
package com.garbelix.operations.migrate.service.request.api;

import android.content.Context;

import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPCallback;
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
import com.garbelix.operations.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MultiLinkImpl extends BaseHTTPService {

    /**
     * Used only when a prefix is recorded through setPickPrefix.
     */
    private Context context;
    private static final String TAG = "ServerListAPIGatewayImp";

    /**
     * Supplies the prefix list and receives the prefix that gets recorded.
     */
    private ServiceURLBuilder serviceURLBuilder;

    public MultiLinkImpl(Context context,HTTPClient httpClient, ServiceURLBuilder serviceListBuilder) {
        super(httpClient);
        this.restAPIClient = httpClient;
        this.serviceURLBuilder = serviceListBuilder;
        this.context = context;
    }

    /**
     * Config for calls that pass none; only shouldRetry is set, to false.
     */
    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(false);
        return builder.build();
    }

    /**
     * A caller's config is changed in place, not copied. Example: a config built with
     * shouldRetry(true) is logged, then returned as the same object with isShouldRetry() now
     * false.
     */
    private HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig requestConfig) {
        if (requestConfig == null) {
            return commonHTTPRequestConfig();
        }
        if (requestConfig.isShouldRetry()) {
            Log.d(TAG, "want to assign HTTP Default Retry, ignore.");
        }
        requestConfig.setShouldRetry(false);
        return requestConfig;
    }

    private HTTPCall request(HTTPRequest.Builder builder, final String path, final Map<String, String> params, final HTTPServiceCallback callback) {
        // Needs at least one prefix, since get(0) throws on an empty list; the callback later
        // removes entries from this same list object.
        List<LinkInfo> serviceLinks = serviceURLBuilder.getPrefixes();
        String prefix = serviceLinks.get(0).getPrefix();
        // Adds a slash only when neither side has one: prefix p with path q gives p/q, and prefix
        // p/ with path q also gives p/q.
        if (prefix.endsWith("/") || path.startsWith("/")) {
            builder.url(prefix + path, params);
        } else {
            builder.url(prefix + "/" + path, params);
        }
        // One callback object serves the first attempt and every retry, so its prefix list shrinks
        // from one attempt to the next.
        APIGatewayCallbackT t = new APIGatewayCallbackT(serviceLinks, callback, serviceURLBuilder,context) {
            @Override
            public void repeat(List<LinkInfo> prefixList, HTTPRequest request) {
                // Passes this callback, not a new one, so a failure after a retry reaches the same
                // onConnectionError with the already shortened list.
                MultiLinkImpl.this.repeat(request, prefixList, path, params, this);
            }
        };
        HTTPCall call = restAPIClient.request(builder.build());
        // The returned call is the first attempt only; retries made by repeat enqueue separate
        // calls that the caller never receives.
        call.enqueue(t);
        return call;
    }

    private HTTPCall repeat(HTTPRequest request, List<LinkInfo> prefixList, final String path, final Map<String, String> params, HTTPServiceCallback callback) {
        try {
            // The callback has already removed the failed head, so index 0 is the next prefix to
            // try.
            String prefix = prefixList.get(0).getPrefix();
            String url;
            if (prefix.endsWith("/") || path.startsWith("/")) {
                // Same slash rule as request, but the query is appended with urlAppendQuery
                // because the request is already built.
                url = HTTPRequest.Builder.urlAppendQuery(prefix + path, params);
            } else {
                url = HTTPRequest.Builder.urlAppendQuery(prefix + "/" + path, params);
            }
            // Only the URL changes; the failed attempt's headers, body and config are sent again
            // as they were.
            request.setUrl(new URL(url));
            HTTPCall call = restAPIClient.request(request);
            call.enqueue(callback);
            return call;
        } catch (MalformedURLException e) {
            // On a bad URL the error is logged and null returned, and no callback method is called
            // for this request.
            Log.e(TAG, "", e);
        }
        return null;
    }


    @Override
    public HTTPCall head(String path, Map<String, String> params, Map<String, String> headers, HTTPServiceCallback callback) {
        // Without a client nothing is sent and the callback is not called.
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest.Builder reqBuilder = new HTTPRequest.Builder();
        HTTPRequestConfig config = generatorHTTPRequestConfig(null);
        reqBuilder.method("HEAD");
        // Accept-Encoding identity asks the server for an uncompressed response.
        reqBuilder.acceptEncoding("identity");
        reqBuilder.headers(headers);
        reqBuilder.requestConfig(config);
        return request(reqBuilder, path, params, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPServiceCallback callback) {
        // Chains through the overloads. params become a string body, and the 7- and 8-argument
        // posts are then reached with params null, so nothing is appended to the URL.
        return post(path, headers, params, null, null, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers, boolean enableDoOutPut, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest.Builder reqBuilder = new HTTPRequest.Builder();
        // With enableDoOutPut true, params are sent twice: as a string body and, through request,
        // as the URL query.
        if (enableDoOutPut) {
            HTTPRequestBody body = new HTTPRequestStringBody(params);
            reqBuilder.body(body);
        }
        HTTPRequestConfig config = generatorHTTPRequestConfig(null);
        reqBuilder.method("GET");
        reqBuilder.setEnableDoOutput(enableDoOutPut);
        reqBuilder.headers(headers);
        reqBuilder.requestConfig(config);
        return request(reqBuilder, path, params, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers, HTTPServiceCallback callback) {
        return get(path, params, headers, false, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(httpRequestConfig);
        HTTPRequest.Builder reqBuilder = new HTTPRequest.Builder();
        reqBuilder.method("GET").headers(headers).headersDelegate(delegate).requestConfig(requestConfig);
        return request(reqBuilder, path, params, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        // These params become the body and are not passed on as URL query.
        HTTPRequestBody strBody = new HTTPRequestStringBody(params);
        return post(path, headers, strBody, delegate, httpRequestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        // params is null here, so the URL gets no query.
        return post(path, headers, null, body, delegate, httpRequestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body, HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        return post(path, headers, params, body, delegate, null, httpRequestConfig, callback);
    }

    @Override
    public HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> params, HTTPRequestBody body, final HTTPRequestHeadersDelegate delegate, final HTTPRequestWriteListener listener, HTTPRequestConfig httpRequestConfig, final HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        // In this widest overload params go only into the URL query, and the body is whatever the
        // caller passed.
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(httpRequestConfig);
        HTTPRequest.Builder reqBuilder = new HTTPRequest.Builder();
        reqBuilder.method("POST").headers(headers).body(body).headersDelegate(delegate).writeListener(listener).requestConfig(requestConfig);
        return request(reqBuilder, path, params, callback);
    }

    /**
     * Holds the failover state for one request: the prefix list whose head is the prefix in use.
     * Subclasses supply repeat to resend the request.
     */
    public static abstract class APIGatewayCallbackT implements HTTPServiceCallback {
        private HTTPServiceCallback callback;
        private List<LinkInfo> serviceLinks;
        private ServiceURLBuilder serviceListBuilder;
        private Context context;

        public APIGatewayCallbackT(List<LinkInfo> serviceLinks, HTTPServiceCallback callback, ServiceURLBuilder serviceURLBuilder, Context context) {
            this.callback = callback;
            this.serviceListBuilder = serviceURLBuilder;
            this.context = context;
            this.serviceLinks = serviceLinks;
        }

        /**
         * Exact negation of needRetry: a prefix may be recorded only for errors that do not
         * trigger failover.
         */
        private boolean canSelectThisPrefix(HTTPException error) {
            return error.getError() != HTTPExceptionCode.INVALID_REQUEST_URL &&
                    error.getError() != HTTPExceptionCode.CREATE_REQUEST_FAIL &&
                    error.getError() != HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL;
        }

        /**
         * Failover happens only for these three codes; any other error is passed to the caller.
         */
        private boolean needRetry(HTTPException error) {
            return error.getError() == HTTPExceptionCode.INVALID_REQUEST_URL ||
                    error.getError() == HTTPExceptionCode.CREATE_REQUEST_FAIL||
                    error.getError() == HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL;
        }

        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            LogUtils.d(TAG, "response url:" + request.getUrl());
            LogUtils.d(TAG, "response prefix:" + serviceLinks.get(0));
            // Recorded on every onResponse call, whatever the response holds.
            serviceListBuilder.setPickPrefix(context, serviceLinks.get(0));
            if (callback != null) {
                callback.onResponse(request, response);
            }
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException error) {
            // Example: with list [A, B, C], A fails with CREATE_REQUEST_FAIL, so A is removed and
            // B tried. B fails with INVALID_REQUEST_URL, leaving [C]. C then fails with any other
            // code, so C is recorded and the error reported.
            if (serviceLinks.size() > 1) {
                // drop the failed prefix and retry with the next one
                if (needRetry(error)) {
                    serviceLinks.remove(0);
                    repeat(serviceLinks, request);
                } else if (callback != null) {
                    callback.onConnectionError(request, error);
                }
                return;
            }
            // On the last prefix, it is recorded only when the error is not one of the three
            // failover codes; the error is reported either way.
            if (canSelectThisPrefix(error)) {
                LogUtils.d(TAG, "response prefix:" + serviceLinks.get(0));
                serviceListBuilder.setPickPrefix(context, serviceLinks.get(0));
            }
            if (callback != null) {
                callback.onConnectionError(request, error);
            }
        }

        /**
         * MultiLinkImpl's implementation resends the request to the list's new head with this same
         * callback.
         */
        public abstract void repeat(List<LinkInfo> serviceLinks, HTTPRequest request);
    }
}
