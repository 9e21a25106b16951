/*
 * Turns an upload response JSON object into its resource id, payload, download key, status string
 * and review flag. create returns null when resource_id, key or status is missing or JSON null, or
 * when any read throws JSONException. A missing payload is only logged, and the review flag keeps
 * its default when absent.
 */
package com.garbelix.resourcestorage.bean;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResultData {
    private static final String TAG = "UploadResultData";

    public static UploadResultData create(JSONObject jsonObj) {
        UploadResultData data = new UploadResultData();
        try {
            // Each required field is checked before it is read, so a missing key is logged by name
            // and yields null instead of an exception.
            if (jsonObj.isNull("resource_id")) {
                LogUtils.e(TAG, "resource_id is null");
                return null;
            }
            data.setResourceId(jsonObj.getString("resource_id"));
            if (jsonObj.isNull("payload")) {
                LogUtils.e(TAG, "payload is null");
            }
            // optString returns "" for a missing key, so payload is never null after create, even
            // though the line above only logs its absence.
            data.setPayload(jsonObj.optString("payload"));
            if (jsonObj.isNull("key")) {
                LogUtils.e(TAG, "key is null");
                return null;
            }
            data.setKey(jsonObj.getString("key"));
            if (jsonObj.isNull("status")) {
                LogUtils.e(TAG, "status is null");
                return null;
            }
            data.setStatus(jsonObj.getString("status"));

            // Review stays false when absent. getBoolean accepts true/false or the strings
            // "true"/"false"; any other value throws, and the whole result becomes null.
            if (!jsonObj.isNull("review")) {
                data.setReview(jsonObj.getBoolean("review"));
            }

            return data;
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException", e);
        }
        return null;
    }

    private String resourceId;

    private String payload;

    private String key;

    private String status;

    private boolean review;

    public String getKey() {
        return key;
    }

    public String getPayload() {
        return payload;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getStatus() {
        return status;
    }

    public boolean isReview() {
        return review;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
