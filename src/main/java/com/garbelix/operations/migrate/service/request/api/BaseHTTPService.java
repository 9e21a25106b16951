/*
 * Holds the HTTPClient that concrete services share, and registers four interceptors on it during
 * construction: user agent, auth headers, HTTP logging and event collection logging. The auth
 * headers interceptor reads headersBuilder each time it intercepts a request. A builder given to
 * setHeadersBuilder after construction therefore applies to every later request. Adding and
 * removing interceptors go straight to the client.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.interceptors.EventCollectionLogInterceptor;
import com.garbelix.operations.migrate.service.interceptors.HTTPLogInterceptor;
import com.garbelix.operations.migrate.service.interceptors.UserAgentInterceptor;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

import java.util.Map;

public abstract class BaseHTTPService implements HTTPService {

    public APIGatewayHeadersBuilder headersBuilder;
    public HTTPClient restAPIClient;

    public BaseHTTPService(HTTPClient httpClient) {
        this.restAPIClient = httpClient;
        // This call works from the constructor because field initializers, authHeadersInterceptor
        // among them, run before this constructor body, so the auth interceptor registered here is
        // not null.
        initInterceptor();
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        // Needs a non-null restAPIClient; unlike initInterceptor, there is no null check.
        restAPIClient.addHTTPInterceptor(interceptor);
    }

    public void initInterceptor() {
        if (restAPIClient != null) {
            restAPIClient.addHTTPInterceptor(new UserAgentInterceptor());
            restAPIClient.addHTTPInterceptor(authHeadersInterceptor);
            restAPIClient.addHTTPInterceptor(new HTTPLogInterceptor());
            restAPIClient.addHTTPInterceptor(new EventCollectionLogInterceptor());
        }
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.removeHTTPInterceptor(interceptor);
    }

    private HTTPInterceptor authHeadersInterceptor = new HTTPInterceptor() {

        @Override
        public void interceptRequest(HTTPRequest request) {
            // With no builder set, requests go out without these headers instead of failing.
            if (headersBuilder == null) {
                return;
            }
            Map<String, String> headers = headersBuilder.build(request);
            // The built map is added to the headers the request already carries.
            request.getHeaders().addHeaders(headers);
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPResponse response) {

        }

        @Override
        public void interceptException(HTTPRequest request, HTTPException exception) {

        }
    };

    @Override
    public void setHeadersBuilder(APIGatewayHeadersBuilder builder) {
        this.headersBuilder = builder;
    }
}
