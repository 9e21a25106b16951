/*
 * Holds the flow-log switch and the "vips" string list, both read from the "flow_log" member of a
 * JSON object. parseFromJson fills a new instance, and isOpen reads the switch.
 */
package com.garbelix.operations.migrate.utils.modules.log.bean;

import com.garbelix.operations.migrate.utils.JsonParserUtils;
import com.garbelix.operations.migrate.utils.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowLog {

    public static final String TAG = "FlowLog";

    private List<String> vips;

    /**
     * Defaults to 0, so the log counts as open when the JSON has no "off" value.
     */
    private int off = 0;

    public static FlowLog parseFromJson(JSONObject jsonObject) {
        FlowLog flowLog = new FlowLog();
        try {
            if (!jsonObject.isNull("flow_log")) {
                JSONObject flowLogJsonObject = jsonObject.getJSONObject("flow_log");
                if (!flowLogJsonObject.isNull("off")) {
                    flowLog.setOff(flowLogJsonObject.getInt("off"));
                }
                if (!flowLogJsonObject.isNull("vips")) {
                    flowLog.setVips(JsonParserUtils.getStringListFromJson(flowLogJsonObject, "vips"));
                }
            }
        } catch (JSONException e) {
            // A JSON error is only logged. Fields set before the error keep their values, the
            // others keep their defaults, and the partly filled instance is still returned.
            Log.e(TAG, "", e);
        }
        return flowLog;
    }

    public int getOff() {
        return off;
    }

    public List<String> getVips() {
        return vips;
    }

    public boolean isOpen() {
        // Only the value 1 turns the log off; 0, 2 or a negative value all count as open.
        return off != 1;
    }

    public void setOff(int off) {
        this.off = off;
    }

    public void setVips(List<String> vips) {
        this.vips = vips;
    }
}
