package com.garbelix.sdk.service.request.general;

import com.garbelix.operations.migrate.service.interceptors.StringContentCacheInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;
import java.util.Map;

/** The default headers of the SDK's requests: the string-content cache switch. */
public class GPCDefaultRequestHeaders implements HTTPRequestHeadersDelegate {
    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>(StringContentCacheInterceptor.HEADERS);
    }
}
