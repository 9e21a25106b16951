package com.garbelix.operations.helper;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONObject;

/**
 * The payload of a long-link message: {"cmd": n, ...}.
 */
public class ServerMessagePayload {
    private int cmd;

    public static ServerMessagePayload create(String json) {
        try {
            ServerMessagePayload payload = new ServerMessagePayload();
            payload.cmd = new JSONObject(json).getInt("cmd");
            return payload;
        } catch (Exception e) {
            LogUtils.e("ServerMessagePayload", "create", e);
            return null;
        }
    }

    public int getCmd() {
        return cmd;
    }
}
