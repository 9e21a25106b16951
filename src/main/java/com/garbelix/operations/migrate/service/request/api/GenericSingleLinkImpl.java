/*
 * Builds a plain single-prefix service from a factory-made HTTPClient. Its only extra step is
 * setting a headers builder right after construction.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.utils.factory.Factory;

public class GenericSingleLinkImpl extends SingleLinkImpl {

    private static final String TAG = "GenericClientImpl";

    public GenericSingleLinkImpl(String prefix, HTTPClient restAPIClient) {
        super(prefix, restAPIClient);
    }

    public static GenericSingleLinkImpl create(String prefix, APIGatewayHeadersBuilder headersBuilder) {
        HTTPClient httpClient = Factory.httpFactory().createHTTPClient();
        GenericSingleLinkImpl client = new GenericSingleLinkImpl(prefix, httpClient);
        client.setHeadersBuilder(headersBuilder);
        return client;
    }
}
