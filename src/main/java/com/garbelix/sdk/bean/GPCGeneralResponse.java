package com.garbelix.sdk.bean;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.sdk.error.GPCException;

import org.json.JSONException;

/** The SDK's general response ({"error":{code,message},"data":...}), read by the migrate GeneralResponse. */
public class GPCGeneralResponse {
    private final GeneralResponse response;

    private GPCGeneralResponse(GeneralResponse response) {
        this.response = response;
    }

    public static GPCGeneralResponse generator(String rawJson) throws JSONException {
        return new GPCGeneralResponse(GeneralResponse.generator(rawJson));
    }

    public GPCException createException() {
        return response.getError() != null ? GPCException.exception(response.getError().getCode() + "") : GPCException.noneException();
    }

    public String getData() {
        return response.getData();
    }

    public GeneralResponse.Error getError() {
        return response.getError();
    }

    public boolean isSuccess() {
        return response.isSuccess();
    }
}
