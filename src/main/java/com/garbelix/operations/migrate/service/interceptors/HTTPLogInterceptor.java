/*
 * Writes a trace of each HTTP request and its outcome to the project's Log wrapper under the
 * "_HTTP" tag. Requests show URL, method, headers and, when present, body details. Responses are
 * logged at error level when unsuccessful and at debug or info level otherwise, and exceptions
 * produce a single error line. Every method catches its own failures and logs them under the class
 * tag, so tracing never breaks the request pipeline.
 */
package com.garbelix.operations.migrate.service.interceptors;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;

public class HTTPLogInterceptor implements HTTPInterceptor {

    private static final String TAG = "HTTPLogInterceptor";
    private static final String TAG_HTTP = "_HTTP";

    @Override
    public void interceptRequest(final HTTPRequest request) {
        try {
            Log.d(TAG_HTTP, "----------->");
            Log.d(TAG_HTTP,"Request URL:" + request.getUrl().toString());
            Log.d(TAG_HTTP,"Method:" + request.getMethod());
            Log.d(TAG_HTTP,"Headers:" + request.getHeaders().toString());
            if (request.getBody() != null) {
                // Only string bodies have printable content; other body types show just their
                // content type.
                if (request.getBody() instanceof HTTPRequestStringBody) {
                    Log.d(TAG_HTTP,"Request Body:" + ((HTTPRequestStringBody) request.getBody()).getContent());
                }
                Log.d(TAG_HTTP,"Request ContentType:" + request.getBody().getContentType());
            }
        } catch (Exception e) {
            // A null URL or headers object throws inside the try and lands here, so the rest of
            // that request's trace lines are skipped.
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void interceptResponse(final HTTPRequest request, final HTTPResponse response) {
        try {
            // Success decides the level: failed responses log the same fields at error level so
            // they stand out.
            if (!response.isSuccess()) {
                Log.e(TAG_HTTP, "<-----------");
                Log.e(TAG_HTTP,"Response from URL:" + request.getUrl().toString());
                Log.e(TAG_HTTP,"Response Code:" + response.getCode());
                Log.e(TAG_HTTP,"Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    Log.e(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    Log.e(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            } else {
                Log.d(TAG_HTTP, "<-----------");
                // URL and code go out at info level, while the separator, headers and body stay at
                // debug.
                Log.i(TAG_HTTP, "Response from URL:" + request.getUrl().toString());
                Log.i(TAG_HTTP, "Response Code:" + response.getCode());
                Log.d(TAG_HTTP, "Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    Log.d(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    Log.d(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void interceptException(final HTTPRequest request, final HTTPException exception) {
        try {
            // Both the error code and the wrapped throwable come from the HTTPException; a null
            // URL or error object throws and is caught below.
            Log.e(TAG_HTTP, "URL:" + request.getUrl().toString() + " ERROR Code:" + exception.getError().getCode(), exception.getThrowable());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }
}
