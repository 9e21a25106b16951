package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;

import java.util.Map;

public interface HTTPClient {
    /**
     * Interface fields are implicitly static final. This is the retry setting used when a request
     * carries no HTTPRequestConfig.
     */
    public boolean DEFAULT_SHOULD_RETRY = true;

    /**
     * send request to http server and get the HttpCall object for access http
     * request result
     *
     * @param request {@link HTTPRequest}
     * @return {@link HTTPCall}
     */
    public HTTPCall request(HTTPRequest request);

    /**
     * 添加拦截器
     *
     * @param httpInterceptor 拦截器
     */
    public void addHTTPInterceptor(HTTPInterceptor httpInterceptor);

    /**
     * 删除拦截器
     *
     * @param httpInterceptor
     */
    public void removeHTTPInterceptor(HTTPInterceptor httpInterceptor);

    /**
     * 设置全局属性
     * 
     * @param headers headers
     */
    public void setHeaders(Map<String, String> headers);
}
