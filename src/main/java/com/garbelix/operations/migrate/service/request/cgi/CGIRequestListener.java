package com.garbelix.operations.migrate.service.request.cgi;

import com.garbelix.operations.migrate.error.GPCException;

import org.json.JSONObject;

public interface CGIRequestListener {
    void onCGIRequestFinished(GPCException exception, JSONObject result, String raw);
}
