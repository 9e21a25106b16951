/*
 * Parses a response envelope of the form {"data": ..., "error": {"code": ..., "message": ...}} and
 * keeps the raw text next to the parsed parts. Callers check isSuccess and turn a failed code into
 * an exception with createException.
 */
package com.garbelix.operations.migrate.bean;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralResponse {
    private static final String TAG = "GeneralStructure";
    private String data;
    private Error error;
    private String raw;

    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * The error object and its code are required. If either is missing, or the text is not JSON,
     * JSONException goes to the caller. Missing or null data and message become "".
     */
    public static GeneralResponse generator(String rawJson) throws JSONException {
        JSONObject ssoJson = new JSONObject(rawJson);

        GeneralResponse strcuture = new GeneralResponse();
        strcuture.raw = rawJson;
        if (!ssoJson.isNull("data")) {
            strcuture.data = ssoJson.getString("data");
        } else {
            strcuture.data = "";
        }

        JSONObject ssoError = ssoJson.getJSONObject("error");
        strcuture.error = new Error();
        strcuture.error.code = ssoError.getInt("code");
        if (!ssoError.isNull("message")) {
            strcuture.error.message = ssoError.getString("message");
        } else {
            strcuture.error.message = "";
        }

        return strcuture;
    }

    /**
     * Passes the code as decimal text, so code 1001 becomes "1001". This happens for code 0 too;
     * only a null error gives noneException.
     */
    public GPCException createException() {
        if (error != null) {
            return GPCException.exception(error.code + "");
        }

        return GPCException.noneException();
    }

    public String getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    public String getRaw() {
        return raw;
    }

    /**
     * Success means code 0. A null error, possible only through setError or an instance not built
     * by generator, is logged but still counts as success.
     */
    public boolean isSuccess() {
        boolean success = true;
        if (error != null) {
            if (error.code != 0) {
                success = false;
            }
        } else {
            Log.e(TAG, "error is null.");
        }

        return success;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }
}
