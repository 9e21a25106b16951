package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

public interface HTTPCallback {
    void onResponse(HTTPRequest request, HTTPResponse response);

    void onConnectionError(HTTPRequest request, HTTPException t);
}
