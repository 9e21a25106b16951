package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;

import java.util.Map;

/**
 * Builds the headers (signature and ids) an API-gateway request carries.
 */
public interface APIGatewayHeadersBuilder {
    Map<String, String> build(HTTPRequest request);
}
