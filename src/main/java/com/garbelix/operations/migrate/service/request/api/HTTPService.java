package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;

import java.util.Map;

/**
 * Request methods report their outcome through HTTPServiceCallback and return the HTTPCall. In
 * MultiLinkImpl they return null when no client is set, and no callback follows. Header and
 * parameter maps may carry several values.
 */
public interface HTTPService {
    /**
     * 增加拦截器<p>
     * 具体拦截能力参考{@link HTTPInterceptor}
     *
     * @param interceptor 拦截器
     */
    void addHTTPInterceptor(HTTPInterceptor interceptor);


    /**
     * 移除拦截器<p>
     * 具体拦截能力参考{@link HTTPInterceptor}
     *
     * @param interceptor 拦截器
     */
    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    /**
     * HEAD 请求
     *
     * @param path    URL
     * @param params  URL query 支持多值
     * @param headers 支持多值
     */
    HTTPCall head(final String path, final Map<String, String> params, final Map<String, String> headers, final HTTPServiceCallback callback);

    /**
     * POST 请求
     *
     * @param path    URL
     * @param headers 请求头 支持多值
     * @param params  URL query 参数 支持多值
     * @param body    请求 body
     */
    HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> params, HTTPRequestBody body, final HTTPRequestHeadersDelegate delegate, final HTTPRequestWriteListener listener, HTTPRequestConfig httpRequestConfig, final HTTPServiceCallback callback);

    /**
     * POST 请求
     *
     * @param path    URL
     * @param headers 请求头 支持多值
     * @param params  请求 body 参数 支持多值
     */
    HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> params, final HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, final HTTPServiceCallback callback);

    /**
     * 异步GET 请求
     *
     * @param path          URL
     * @param params        URL query 参数 支持多值
     * @param headers       请求头 支持多值
     * @param enableDoOutPut GET 请求是否需要BODY
     */
    HTTPCall get(final String path, final Map<String, String> params, final Map<String, String> headers, boolean enableDoOutPut, final HTTPServiceCallback callback);

    /**
     * 异步GET 请求
     *
     * @param path    URL
     * @param params  URL query 参数 支持多值
     * @param headers 请求头 支持多值
     */
    HTTPCall get(final String path, final Map<String, String> params, final Map<String, String> headers, final HTTPServiceCallback callback);


    /**
     * 异步GET 请求
     *
     * @param path    URL
     * @param params  URL query 参数 支持多值
     * @param headers 请求头 支持多值
     */
    HTTPCall get(final String path, final Map<String, String> params, final Map<String, String> headers, final HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, final HTTPServiceCallback callback);

    /**
     * 异步POST 请求
     *
     * @param path    URL
     * @param headers 请求头 支持多值
     * @param params  URL query or body 参数 支持多值
     *                RFC2396规范 GET 请求 为query ，POST 请求按照 x-www-form-urlencoded规范 组
     */
    HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> params, final HTTPServiceCallback callback);


    /**
     * 异步POST 请求
     *
     * @param path    URL
     * @param headers 请求头 支持多值
     * @param body    请求body 类型参考 {@link com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody}
     */
    HTTPCall post(final String path, final Map<String, String> headers, final HTTPRequestBody body, final HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, final HTTPServiceCallback callback);


    /**
     * 异步POST 请求
     *
     * @param path    URL
     * @param headers 请求头 支持多值
     * @param body    请求body 类型参考 {@link com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody}
     */
    HTTPCall post(final String path, final Map<String, String> headers, final Map<String, String> params, final HTTPRequestBody body, final HTTPRequestHeadersDelegate delegate, HTTPRequestConfig httpRequestConfig, final HTTPServiceCallback callback);

    /**
     * In BaseHTTPService the builder is asked for extra headers on every request. Passing null
     * stops those headers from being added.
     */
    void setHeadersBuilder(APIGatewayHeadersBuilder builder);
}
