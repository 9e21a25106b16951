/*
 * Adds a User-Agent header from a UserAgentGenerator, plus a "Charset: UTF-8" header, to every
 * outgoing request; responses and exceptions are ignored.
 */
package com.garbelix.operations.migrate.service.interceptors;

import com.garbelix.operations.migrate.service.helper.UserAgentGenerator;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

/**
 * 为每个HTTP请求设置UserAgent
 */
public class UserAgentInterceptor implements HTTPInterceptor {

    private static final String TAG = "UserAgentInterceptor";

    /**
     * One generator per interceptor instance, called once for each request.
     */
    private UserAgentGenerator agentGenerator = new UserAgentGenerator();

    @Override
    public void interceptRequest(HTTPRequest request) {
        String agent = agentGenerator.generate();
        // An empty agent string means no User-Agent header, but Charset is still added below.
        if (!"".equals(agent)) {
            request.getHeaders().addHeader("User-Agent", agent);
        }
        request.getHeaders().addHeader("Charset", "UTF-8");
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPResponse response) {

    }

    @Override
    public void interceptException(HTTPRequest request, HTTPException exception) {

    }
}
