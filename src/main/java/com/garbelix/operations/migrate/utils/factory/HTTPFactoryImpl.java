package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPClientImpl;

public class HTTPFactoryImpl implements IHTTPFactory {
    @Override
    public HTTPClient createHTTPClient() {
        return new HTTPClientImpl();
    }
}
