package com.garbelix.operations.migrate.service.request.client;

import org.json.JSONObject;

public interface ServiceClientResponseListener {
    void onSuccess(JSONObject response);

    void onBusinessError(int errorCode, JSONObject response);

    void onFail(int code);
}
