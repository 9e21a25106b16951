package com.garbelix.wrapper.sdk.wrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥接调用的返回结果：{"code":int,"message":String,"data":JSONObject}，code 见 {@link WrapperResultCode}
 */
public class WrapperResult {

    public static String createSuccessResult(JSONObject data) {
        return create(WrapperResultCode.OK, "success", data);
    }

    public static String createJSONErrorResult(String message) {
        return create(WrapperResultCode.JSON_ERROR, message, null);
    }

    private static String create(int code, String message, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message == null ? "" : message);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
