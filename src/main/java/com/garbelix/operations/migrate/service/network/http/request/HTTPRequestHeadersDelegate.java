package com.garbelix.operations.migrate.service.network.http.request;

import java.util.Map;

/**
 * Gives headers computed when the request is sent.
 */
public interface HTTPRequestHeadersDelegate {
    Map<String, String> getHeaders();
}
