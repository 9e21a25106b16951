/*
 * Parses the JSON reply to starting a multipart upload into its key, upload id and expiry. create
 * is the only parser, and the setters let callers build or change one by hand.
 */
package com.garbelix.operations.service.bean;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMutipartUploadResult {
    private String key;
    private String uploadId;
    private int expiresAt;
    private static final String TAG = "CreateMutipartUploadResult";
    /**
     * Each field is read only when present and non-null, so absent ones stay null or 0. Malformed
     * JSON, or a value of the wrong type such as text in expires_at, is logged and yields null
     * rather than a partial object.
     */
    public static CreateMutipartUploadResult create(String string) {
        try {
            JSONObject json = new JSONObject(string);
            CreateMutipartUploadResult result = new CreateMutipartUploadResult();
            if(!json.isNull("key"))
                result.key = json.getString("key");
            if(!json.isNull("upload_id"))
                result.uploadId = json.getString("upload_id");
            if(!json.isNull("expires_at"))
                result.expiresAt = json.getInt("expires_at");

            return result;
        } catch (JSONException exception) {
            LogUtils.e(TAG, "", exception);
            return null;
        }
    }

    public int getExpiresAt() {
        return expiresAt;
    }

    public String getKey() {
        return key;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setExpiresAt(int expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
