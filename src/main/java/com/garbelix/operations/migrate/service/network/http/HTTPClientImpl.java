/*
 * Builds HTTP calls that send a request through an HTTPConnection, applying client-wide headers,
 * timeouts and a chain of interceptors. request wraps requestInnerWithRetry in an HTTPTask owned
 * by an HTTPCallImpl, so nothing is sent until that call executes or is enqueued. requestInner
 * passes a rebuilt request through the interceptors, then opens and configures the connection and
 * dispatches on the method. It reads the body as a stream or a string, and records failures in a
 * RequestResult instead of throwing. The interceptor list starts with sslCompatInterceptor, which
 * downgrades https URLs on old platform levels.
 */
package com.garbelix.operations.migrate.service.network.http;

import android.os.Build;
import android.text.TextUtils;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseStreamBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HTTPClientImpl implements HTTPClient {
    public static final String TAG = "HTTPClientImpl";
    public static final int SO_TIMEOUT_DEFAULT = 15000;
    /**
     * The setters clamp any value at or below this minimum up to it. The minimums and defaults
     * only apply to requests without their own config.
     */
    private static final int SO_TIMEOUT_MIN = 3 * 1000;
    public static final int CONNECTION_TIMEOUT_DEFAULT = 15000;
    private static final int CONNECTION_TIMEOUT_MIN = 3 * 1000;
    /**
     * The copy-on-write list lets interceptors be added or removed while a network thread is
     * iterating over it.
     */
    private List<HTTPInterceptor> httpInterceptors = new CopyOnWriteArrayList<>();

    /**
     * These client-wide headers are merged into every request's headers in requestInner.
     */
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private int soTimeout = SO_TIMEOUT_DEFAULT;
    private int connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

    public HTTPClientImpl() {
        addHTTPInterceptor(sslCompatInterceptor);
    }

    /**
     * Must run after openConnection. Without a per-request config the client timeouts apply. With
     * one, its timeouts apply, and its cache, output and input flags are set only when the request
     * enables output.
     */
    private void config(HTTPConnection urlConnection, final HTTPRequest request) {
        if (request.getHttpRequestConfig() == null) {
            urlConnection.setConnectTimeout(connectionTimeout);
            urlConnection.setReadTimeout(soTimeout);
        } else {
            urlConnection.setConnectTimeout(request.getHttpRequestConfig().getConnectTimeOut());
            urlConnection.setReadTimeout(request.getHttpRequestConfig().getReadTimeOut());
            if (request.enableDoOutput()) {
                urlConnection.setUseCaches(request.getHttpRequestConfig().isUseCaches());
                urlConnection.setDoOutput(request.getHttpRequestConfig().isDoOutput());
                urlConnection.setDoInput(request.getHttpRequestConfig().isDoInput());

            }
        }
    }

    /**
     * A throwing interceptor is caught so the original failure is still returned, but any
     * interceptors after it are skipped.
     */
    private void interceptExcetption(RequestResult result) {
        try {
            for (HTTPInterceptor interceptor : httpInterceptors) {
                interceptor.interceptException(result.request, result.exception);
            }
        } catch (Exception e) {
            Log.e(TAG, "interceptExcetption Exception happend!!!", e);
        }
    }

    /**
     * Interceptors modify the request rebuilt through newBuilder rather than result.request, and
     * that rebuilt request is the one sent.
     */
    private HTTPRequest interceptRequest(RequestResult result) {
        final HTTPRequest request = result.request.newBuilder().build();
        for (HTTPInterceptor interceptor : httpInterceptors) {
            interceptor.interceptRequest(request);
        }
        return request;
    }

    /**
     * Unlike interceptExcetption, a throw here propagates into requestInner's catch. The result
     * then keeps its response but also gains a REQUEST_THROW_EXCEPTION_FAIL exception.
     */
    private void interceptResponse(RequestResult result) {
        for (HTTPInterceptor interceptor : httpInterceptors) {
            interceptor.interceptResponse(result.request, result.response);
        }
    }

    private RequestResult requestInner(final HTTPRequest request, final HTTPConnection urlConnection) {
        if (request.getHeaders() == null) {
            request.setHeaders(new HTTPRequestHeaders());
        }

        if (headers != null) {
            request.getHeaders().addHeaders(headers.getHeaders());
        }
        try {
            RequestResult result = new RequestResult();
            // Delegate headers are added after the client-wide ones, on the caller's request
            // object before interception.
            if (request.getHeadersDelegate() != null) {
                Log.d(TAG, "custom headers delegate.");
                Map<String, String> hs;
                hs = request.getHeadersDelegate().getHeaders();
                request.getHeaders().addHeaders(hs);
            }

            result.request = request;
            final HTTPRequest interceptedRequest = interceptRequest(result);
            result.interceptedRequest = interceptedRequest;

            Log.i(TAG, "Resource api:" + interceptedRequest.getUrl());
            // The retry flag comes from the intercepted request's config, or defaults to true.
            // requestInnerWithRetry reads it from the result.
            if (interceptedRequest.getHttpRequestConfig() != null) {
                result.shouldRetry = interceptedRequest.getHttpRequestConfig().isShouldRetry();
            } else {
                result.shouldRetry = DEFAULT_SHOULD_RETRY;
            }
            Log.d(TAG, "request 基础重试机制：" + result.shouldRetry);
            // A missing URL fails with INVALID_REQUEST_URL before any connection is opened.
            if (interceptedRequest.getUrl() == null) {
                result.exception = new HTTPException(HTTPExceptionCode.INVALID_REQUEST_URL, "domain is null.");
                interceptExcetption(result);
                return result;
            }
            try {
                urlConnection.openConnection(interceptedRequest);
                config(urlConnection, interceptedRequest);
                urlConnection.headers(interceptedRequest.getHeaders().getHeaders());
            } catch (IOException e) {

                // An IOException while opening the connection, configuring it or setting headers
                // fails with CREATE_REQUEST_FAIL.
                result.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,
                        new Exception("http connect error.", e));
                interceptExcetption(result);
                return result;
            }

            // Stream bodies keep reading from the live connection, so they clear this flag and the
            // finally block leaves the connection open.
            boolean disconnect = true;
            if (urlConnection.isConnected()) {
                try {

                    // Method names match case-sensitively, so "get" or "DELETE" fall to default.
                    // That return still passes through finally, which disconnects. A null method
                    // throws inside this try and becomes REQUEST_THROW_EXCEPTION_FAIL.
                    switch (interceptedRequest.getMethod()) {
                        case "GET":
                            urlConnection.list(interceptedRequest);
                            break;
                        case "POST":
                            urlConnection.create(interceptedRequest);
                            break;
                        case "PATCH":
                            urlConnection.patch(interceptedRequest);
                            break;
                        case "PUT":
                            urlConnection.update(interceptedRequest);
                            break;
                        case "HEAD":
                            urlConnection.head(interceptedRequest);
                            break;
                        default:
                            result.exception = new HTTPException(HTTPExceptionCode.REQUEST_METHOD_UNSUPPORT,
                                    new Exception("unsupport request " + interceptedRequest.getMethod()));
                            interceptExcetption(result);
                            return result;
                    }

                    HTTPResponse response = new HTTPResponse();
                    int code = urlConnection.getResponseCode();
                    response.setCode(code);

                    Map<String, List<String>> originalMap = urlConnection.getHeaderFields();
                    response.getHeaders().setOriginalHeaders(originalMap);
                    response.getHeaders().parseHeaderFileds();
                    // Only code 200 reads the input stream. Any other code, including other 2xx
                    // codes, takes the error-stream branch below.
                    if (code == HttpURLConnection.HTTP_OK) {
                        HTTPResponseBody body;
                        // For example, "image/png" or "application/gzip" becomes a stream body,
                        // while "application/json" is read fully into a string body.
                        if (urlConnection.getContentType().contains("application/octet-stream")
                                || urlConnection.getContentType().contains("application/gzip")
                                || urlConnection.getContentType().startsWith("image/")
                                || urlConnection.getContentType().startsWith("video/")) {
                            // 如果是Stream,下载完成后关闭连接
                            Log.d(TAG, "Response is stream.");
                            body = new HTTPResponseStreamBody(urlConnection.getInputStream(), urlConnection);
                            disconnect = false;
                        } else {
                            HTTPResponseStringBody bodyString = new HTTPResponseStringBody();
                            bodyString.setBodyBytes(streamToBytes(urlConnection.getInputStream()));
                            bodyString.parseString();
                            body = bodyString;
                            Log.d(TAG, "Response is String.");
                        }

                        body.setContentType(urlConnection.getContentType());
                        try {
                            // A missing or unparsable Content-Length leaves the body's length
                            // unset; a parse failure is only logged.
                            String contentLength = response.getHeaders().get("Content-Length");
                            if (!TextUtils.isEmpty(contentLength)) {
                                body.setContentLength(Long.parseLong(contentLength));
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                        }

                        response.setBody(body);
                    } else {
                        // 如果出现错误，不抛出异常，获取返回的Body
                        try {
                            // A non-200 reply is still returned as a response, not an exception,
                            // so a 404 reaches onResponse. A null or empty error stream leaves the
                            // response without a body.
                            byte[] bodyBytes = streamToBytes(urlConnection.getErrorStream());
                            if (bodyBytes != null && bodyBytes.length != 0) {
                                Log.d(TAG, "responseCode:" + code + ",Response is exist.");
                                HTTPResponseStringBody bodyString = new HTTPResponseStringBody();
                                bodyString.setBodyBytes(bodyBytes);
                                bodyString.parseString();
                                bodyString.setContentType(urlConnection.getContentType());
                                response.setBody(bodyString);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "response code is not 200, read body error.", e);
                        }
                    }
                    result.response = response;
                    interceptResponse(result);
                } catch (Exception e) {
                    result.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL,
                            new Exception("http read error.", e));
                    interceptExcetption(result);
                } finally {
                    if (disconnect) {
                        // 读完断开连接
                        urlConnection.disconnect();
                    }
                }
            } else {
                Log.e(TAG, "Connection is closed!");
                result.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,
                        new Exception("http connect closed."));
                interceptExcetption(result);
            }
            return result;
        } catch (RuntimeException exception) {
            Log.e(TAG, "Exception in network thread.", exception);
            RequestResult result = new RequestResult();
            result.request = request;
            result.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL,
                    new Exception("http error for RuntimeException!!", exception));
            result.runtimeError = true;
            return result;
        }
    }

    /**
     * Retries at most once, reusing the same original request and connection. For example, an
     * IOException or a 503 response triggers a second requestInner call, while a 302 or a runtime
     * error does not. The second result is returned whatever its outcome.
     */
    private RequestResult requestInnerWithRetry(final HTTPRequest request, final HTTPConnection urlConnection) {
        RequestResult result = requestInner(request, urlConnection);
        if (result.shouldRetry) {
            boolean hasExceptionShouldRetry = false;
            if (result.exception == null || result.runtimeError) {
                hasExceptionShouldRetry = false;
            } else {
                hasExceptionShouldRetry = true;
            }

            boolean hasErrorCode = false;
            if (result.response != null) {
                if (result.response.getCode()
                        >= HttpURLConnection.HTTP_BAD_REQUEST
                        && result.response.getCode() < 600) {
                    hasErrorCode = true;
                }
            }

            if (hasExceptionShouldRetry || hasErrorCode) {
                Log.d(TAG, "request 基础重试机制 尝试重试");
                result = requestInner(request, urlConnection);
            }
        }
        return result;
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor httpInterceptor) {
        if (httpInterceptor == null) return;
        // Appends, so interceptors run in registration order, starting with sslCompatInterceptor.
        httpInterceptors.add(httpInterceptors.size(), httpInterceptor);
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor httpInterceptor) {
        httpInterceptors.remove(httpInterceptor);
    }

    @Override
    public HTTPCall request(final HTTPRequest request) {
        return request(request, null);
    }

    public void setConnectionTimeout(int connectionTimeout) {
        // For example, 1000 or 3000 become 3000, while 5000 is kept.
        if (connectionTimeout <= CONNECTION_TIMEOUT_MIN) {
            this.connectionTimeout = CONNECTION_TIMEOUT_MIN;
        } else {
            this.connectionTimeout = connectionTimeout;
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        // The field is created at construction and never reassigned, so this always delegates to
        // the existing headers object.
        this.headers.setHeaders(headers);
    }

    public void setSoTimeout(int soTimeout) {
        if (soTimeout <= SO_TIMEOUT_MIN) {
            this.soTimeout = SO_TIMEOUT_MIN;
        } else {
            this.soTimeout = soTimeout;
        }
    }

    /**
     * Reads 4 KB chunks until read returns a value of zero or less, and returns the collected
     * bytes. A null stream returns null, which the error-body branch treats as no body.
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        if (is == null) return null;
        int len;
        int size = 1024 * 4;
        byte[] buf = new byte[size];
        ByteArrayOutputStream bos = null;
        bos = new ByteArrayOutputStream();
        try {
            while ((len = is.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            byte[] templ = bos.toByteArray();
            return templ;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    public HTTPCall request(final HTTPRequest request, HTTPConnection urlConnection) {
        final HTTPConnection connection;
        // Without a supplied connection, each call gets its own HTTPConnectionImpl. The task's
        // first attempt and any retry share that connection.
        if (urlConnection == null) {
            connection = new HTTPConnectionImpl();
        } else {
            connection = urlConnection;
        }
        HTTPTask task = new HTTPTask(new HTTPTask.TaksRunnable() {

            @Override
            public RequestResult httpRequest() {
                return requestInnerWithRetry(request, connection);
            }
        });
        HTTPCallImpl call = new HTTPCallImpl(task);
        Log.d(TAG, "request:" + request.getUrl() + ", call hashCode:" + call.hashCode());
        return call;
    }

    /**
     * request is the caller's request with headers merged, and interceptedRequest is what was
     * sent. response and exception can both be set when an interceptor throws on the response.
     */
    public static class RequestResult {
        public HTTPRequest request;
        public HTTPRequest interceptedRequest;

        public HTTPResponse response;
        public HTTPException exception;

        public boolean shouldRetry;
        public boolean runtimeError = false;
    }


    private HTTPInterceptor sslCompatInterceptor = new HTTPInterceptor() {
        @Override
        public void interceptRequest(HTTPRequest httpRequest) {
            if (httpRequest.getUrl() == null) {
                return;
            }
            Log.d(TAG, "pre Protocol:" + httpRequest.getUrl().getProtocol());
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN
                    && TextUtils.equals(httpRequest.getUrl().getProtocol(), "https")) {
                try {
                    Log.d(TAG, "url:" + httpRequest.getUrl().toString());
                    httpRequest.setUrl(new URL(httpRequest.getUrl().toString().replaceFirst("https", "http")));
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            Log.d(TAG, "after Protocol:" + httpRequest.getUrl().getProtocol());
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPResponse response) {

        }

        @Override
        public void interceptException(HTTPRequest request, HTTPException exception) {

        }
    };
}
