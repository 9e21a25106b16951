package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.operations.migrate.service.network.http.HTTPClient;

public interface IHTTPFactory {
    HTTPClient createHTTPClient();
}
