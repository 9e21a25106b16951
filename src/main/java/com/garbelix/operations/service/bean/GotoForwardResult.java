/*
 * Parses a small JSON object with a type string and an integer mode into a bean, logging and
 * returning null when the text is not valid JSON.
 */
package com.garbelix.operations.service.bean;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoForwardResult {
    private String type;
    /**
     * When the reply has no mode it stays 0, the same value as Constant.MODE_CLOSE.
     */
    private int mode;
    private static final String TAG = "GotoForwardResult";
    public static GotoForwardResult create(String string) {
        try {
            JSONObject json = new JSONObject(string);
            GotoForwardResult result = new GotoForwardResult();
            if(!json.isNull("type"))
                result.type = json.getString("type");
            if(!json.isNull("mode"))
                result.mode = json.getInt("mode");

            return result;
        } catch (JSONException exception) {
            LogUtils.e(TAG, "", exception);
            return null;
        }
    }

    public int getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
