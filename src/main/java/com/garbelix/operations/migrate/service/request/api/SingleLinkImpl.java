/*
 * Sends GET, HEAD and POST requests asynchronously against one fixed base URL. Every method
 * returns null when no client is set. Otherwise it builds an HTTPRequest whose URL is baseUrl's
 * text followed directly by path, or path alone when baseUrl is null, and queues it with enqueue
 * so the callback fires later. No retry override or fallback is applied, and requestConfig is
 * passed through unchanged where it is accepted.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.utils.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class SingleLinkImpl extends BaseHTTPService {

    private static final String TAG = "SingleLinkHTTPServiceImpl";

    /**
     * Stays null when the constructor got null, an empty string or text that URL rejects; requests
     * then use path as the full URL.
     */
    public URL baseUrl;

    public SingleLinkImpl(String baseUrl, HTTPClient restAPIClient) {
        super(restAPIClient);
        // A malformed baseUrl is only logged, so construction does not fail because of it.
        if (baseUrl != null && !"".equals(baseUrl)) {
            try {
                this.baseUrl = new URL(baseUrl);
            } catch (MalformedURLException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public HTTPCall get(final String path, final Map<String, String> query, final Map<String, String> headers, final HTTPServiceCallback callback) {
        return get(path, query, headers, false, callback);
    }

    @Override
    public HTTPCall head(String path, Map<String, String> parameter, Map<String, String> headers, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPCall call;
        HTTPRequest request;

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        // No separator is inserted between baseUrl and path, so one of them must supply the slash,
        // e.g. a base of h and a path of /p give h/p.
        builder.url(baseUrl != null ? (baseUrl.toString() + path) : path, parameter);
        builder.method("HEAD");
        builder.headers(headers);
        // identity asks the server for an uncompressed response. Unlike the other methods here, no
        // requestConfig is set.
        builder.acceptEncoding("identity");

        request = builder.build();
        call = restAPIClient.request(request);
        // enqueue returns at once and the callback is invoked later; the returned call is the one
        // already queued.
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> bodyParams, final HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPCall call;
        HTTPRequest request;

        // Builds its own request instead of delegating: bodyParams is sent as a string body, with
        // no query, headers delegate or config.
        request = new HTTPRequest.Builder()
                .url(baseUrl != null ? (baseUrl.toString() + path) : path)
                .method("POST")
                .headers(headers)
                .body(new HTTPRequestStringBody(bodyParams))
                .build();
        call = restAPIClient.request(request);
        call.enqueue(callback);

        return call;
    }

    @Override
    public HTTPCall get(final String path, final Map<String, String> parameter, final Map<String, String> headers, boolean enableDoOutput, final HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPCall call;
        HTTPRequest request;

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        // With enableDoOutput, the parameters go only into a string body and the URL has no query;
        // otherwise they are appended to the URL as the query.
        if (enableDoOutput) {
            builder.url(baseUrl != null ? (baseUrl.toString() + path) : path);
            builder.body(new HTTPRequestStringBody(parameter));
        } else {
            builder.url(baseUrl != null ? (baseUrl.toString() + path) : path, parameter);
        }
        builder.method("GET");
        builder.setEnableDoOutput(enableDoOutput);
        builder.headers(headers);

        request = builder.build();
        call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> bodyParams, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPCall call;
        HTTPRequest request;
        request = new HTTPRequest.Builder()
                .url(baseUrl != null ? (baseUrl.toString() + path) : path)
                .method("POST")
                .headers(headers)
                .body(new HTTPRequestStringBody(bodyParams))
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig)
                .build();
        call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall get(final String path, final Map<String, String> parameter, final Map<String, String> headers, final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPCall call;
        HTTPRequest request;
        request = new HTTPRequest.Builder()
                .url(baseUrl != null ? (baseUrl.toString() + path) : path, parameter)
                .method("GET")
                .headers(headers)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig).build();
        call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, HTTPRequestBody httpRequestBody, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Passes null in the bodyParams slot, which the final overload takes as its query
        // parameter map, so no query is added.
        return post(path, headers, null, httpRequestBody, headersDelegate, requestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> bodyParams, HTTPRequestBody httpRequestBody, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // bodyParams is forwarded as the final overload's parameter map and ends up in the URL
        // query, not in the body.
        return post(path, headers, bodyParams, httpRequestBody, headersDelegate, null, requestConfig, callback);
    }

    @Override
    public HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> parameter, HTTPRequestBody httpRequestBody, final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPCall call;
        HTTPRequest request;
        // Unlike the Map-body POST above, parameter is appended to the URL here, and the body
        // comes only from httpRequestBody.
        request = new HTTPRequest.Builder()
                .url(baseUrl != null ? (baseUrl.toString() + path) : path, parameter)
                .method("POST")
                .headers(headers)
                .body(httpRequestBody)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(requestConfig).build();
        call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

}
