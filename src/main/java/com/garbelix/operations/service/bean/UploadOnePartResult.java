/*
 * Wraps one uploaded part's reply, reading only its etag from JSON; a parse failure is logged and
 * gives null.
 */
package com.garbelix.operations.service.bean;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadOnePartResult {
    private String etag;
    /**
     * create never reads a part number from the JSON, so it is 0 until setPartNumber is called.
     */
    private int partNumber;

    private static final String TAG = "UploadOnePartResult";
    public static UploadOnePartResult create(String string) {
        try {
            JSONObject json = new JSONObject(string);
            UploadOnePartResult result = new UploadOnePartResult();
            if(!json.isNull("etag"))
                result.etag = json.getString("etag");

            return result;
        } catch (JSONException exception) {
            LogUtils.e(TAG, "", exception);
            return null;
        }
    }

    public String getEtag() {
        return etag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }
}
