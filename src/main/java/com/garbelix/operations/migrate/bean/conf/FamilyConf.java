/*
 * Builds the whole configuration from a JSON string inside its constructor. It first checks the
 * "_" metadata version, then hands the "family" and "system" sections to Family.createFamily and
 * Apis.createApis. No exception leaves the constructor: an empty string, bad JSON, a wrong version
 * or a missing section each just leave the matching fields null. Callers are expected to check
 * isFamilyConfDataError before using the getters.
 */
package com.garbelix.operations.migrate.bean.conf;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyConf {
    private static final String TAG = "FamilyConf";
    /**
     * Only a metadata version string equal to this value is accepted; a numeric 1 is compared as
     * the string the parser returns.
     */
    private static final String VERSION = "1";

    private Family family;
    private Apis apis;

    public FamilyConf(String json) {
        if (!TextUtils.isEmpty(json)) {
            LogUtils.d(TAG, "create FamilyConf");
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The version is checked before any section is read, so a mismatch leaves both
                // family and apis null, and isFamilyConfDataError then reports true.
                if(!verifyVersion(jsonObject))
                    return;
                // A missing section leaves the field null; createFamily can also return null on
                // its own.
                if (!jsonObject.isNull("family")) {
                    family = Family.createFamily(jsonObject.getJSONObject("family"));
                }

                if (!jsonObject.isNull("system")) {
                    // createApis looks for an "apis" key inside the object it receives, so the
                    // "system" section must itself contain "apis".
                    apis = Apis.createApis(jsonObject.getJSONObject("system"));
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "JSONException", e);
            }
        }else {
            LogUtils.e(TAG, "json is null.");
        }
    }
    /**
     * Returns true only when "_" is an object whose "version" string equals VERSION. For example,
     * "2" falls through to the error log and false, and a missing "_" returns false without
     * logging.
     */
    private boolean verifyVersion(JSONObject jsonObject) {
        String version;
        try {
            if(jsonObject.isNull("_")){
                return false;
            }
            JSONObject metaDataJson = jsonObject.getJSONObject("_");
            if(metaDataJson.isNull("version")){
                return false;
            }
            version = metaDataJson.getString("version");
            LogUtils.d(TAG, "VERSION"+VERSION+" ;parse version: "+version);
            if(VERSION.equals(version)){
                return true;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "verifyVersion JSONException", e);
            return false;
        }

        LogUtils.e(TAG, "verifyVersion error;parse version:"+version);
        return false;
    }

    public Apis getApis() {
        return apis;
    }

    public Family getFamily() {
        return family;
    }
    /**
     * True when either section is absent or failed to parse, including every case where the
     * version check failed.
     */
    public boolean isFamilyConfDataError() {
        if (getFamily() == null) {
            return true;
        }

        if (getApis() == null) {
            return true;
        }
        return false;
    }
    public void setApis(Apis apis) {
        this.apis = apis;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
