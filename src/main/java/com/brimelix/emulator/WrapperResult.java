package com.brimelix.emulator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥接调用的返回结果：{"code":int,"message":String,"data":JSONObject}，code 见 {@link WrapperResultCode}
 */
public class WrapperResult {

    private int code = WrapperResultCode.OK;
    private String message = "";
    private JSONObject data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String toJson() {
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
