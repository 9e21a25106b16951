/*
 * Holds the remote-API switch and a bit mask, both read from the "remote_api" member of a JSON
 * object. The mask has one bit for each hundred-range from 1xx to 5xx and decides which HTTP
 * status codes isValidResponseCode accepts.
 */
package com.garbelix.operations.migrate.utils.modules.log.bean;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApi {

    public static final String TAG = "RemoteApi";

    /**
     * Each range has one bit, from 1 for 1xx up to 16 for 5xx, so a JSON "filter" value sets
     * several ranges at once.
     */
    private static final int CODE_100 = 1;
    private static final int CODE_200 = 1 << 1;
    private static final int CODE_300 = 1 << 2;
    private static final int CODE_400 = 1 << 3;
    private static final int CODE_500 = 1 << 4;

    private int off = 0;

    /**
     * The default mask is 8|16 = 24, which accepts only 4xx and 5xx codes.
     */
    private int filter = CODE_400 | CODE_500;

    public static RemoteApi parseFromJson(JSONObject jsonObject) {
        RemoteApi remoteApi = new RemoteApi();
        try {
            if (!jsonObject.isNull("remote_api")) {
                JSONObject remoteApiJsonObject = jsonObject.getJSONObject("remote_api");
                if (!remoteApiJsonObject.isNull("off")) {
                    remoteApi.setOff(remoteApiJsonObject.getInt("off"));
                }
                if (!remoteApiJsonObject.isNull("filter")) {
                    remoteApi.setFilter(remoteApiJsonObject.getInt("filter"));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return remoteApi;
    }

    public int getFilter() {
        return filter;
    }

    public int getOff() {
        return off;
    }

    public boolean isOpen() {
        return off != 1;
    }

    /**
     * Returns true when the bit for the code's hundred-range is set in filter. With the default
     * 24, code 404 gives 24&8 = 8, so true, while 302 gives 24&4 = 0, so false. Codes outside
     * 100-599, such as 0 or -1, are always true whatever the mask holds.
     */
    public boolean isValidResponseCode(int responseCode) {
        boolean isValid = false;
        if (100 <= responseCode && responseCode < 200) {
            isValid = (filter & CODE_100) != 0;
        } else if (200 <= responseCode && responseCode < 300) {
            // Exactly 200 is false whatever the mask holds, so setting bit 2 only makes 201-299
            // true.
            if (responseCode == 200) {
                // http response code 200 means success
                isValid = false;
            } else {
                isValid = (filter & CODE_200) != 0;
            }
        } else if (300 <= responseCode && responseCode < 400) {
            isValid = (filter & CODE_300) != 0;
        } else if (400 <= responseCode && responseCode < 500) {
            isValid = (filter & CODE_400) != 0;
        } else if (500 <= responseCode && responseCode < 600) {
            isValid = (filter & CODE_500) != 0;
        } else {
            isValid = true;
        }
        return isValid;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setOff(int off) {
        this.off = off;
    }
}
