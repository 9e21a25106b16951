/*
 * Holds one SDK's name, its version, the raw JSON it was read from, and that JSON's schema
 * version. create parses the raw text and takes the schema version from "version" inside the "_"
 * object, defaulting to "1" when either is absent. Only schema "1" is then mapped, by reading the
 * top-level "version" into the SDK version. Any parse failure is logged and yields null.
 */
package com.garbelix.sdk.jarvis.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSDKMeta {

    private static final String TAG = "SDKMeta";

    protected static final String V_1 = "1";

    private String raw;
    private String schemaVersion;
    private String version;
    private String name;

    public JSDKMeta() {
    }

    public JSDKMeta(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * Returns the schema version of the raw JSON, not the SDK version that getVersion returns.
     */
    public String getV() {
        return schemaVersion;
    }

    public void setV(String v) {
        this.schemaVersion = v;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Example: {"version":"2.1"} has no "_", so the schema is "1" and the version is "2.1";
     * {"_":{"version":"2"}} logs an unsupported version and returns an object whose version is
     * still null; text that is not JSON logs the error and returns null.
     */
    public static JSDKMeta create(String name, String raw) {
        try {
            JSONObject src = new JSONObject(raw);
            JSDKMeta sdkMeta = new JSDKMeta();
            sdkMeta.setName(name);
            sdkMeta.setRaw(raw);
            if (!src.isNull("_")) {
                JSONObject metaInfo = src.getJSONObject("_");
                if (!metaInfo.isNull("version")) {
                    sdkMeta.setV(metaInfo.getString("version"));
                } else {
                    sdkMeta.setV(V_1);
                }
            } else {
                sdkMeta.setV(V_1);
            }

            // Any schema other than "1" is only logged, and the object is still returned.
            if (V_1.equals(sdkMeta.getV())) { // map ver 1 to current
                parseV1(src, sdkMeta);
            } else {
                JLogUtils.e(TAG, "unsupport version:" + sdkMeta.getV());
            }

            return sdkMeta;
        } catch (Exception err) {
            JLogUtils.e(TAG, "name:" + name + ", raw:" + raw + "\n", err);
        }
        return null;
    }

    private static void parseV1(JSONObject src, JSDKMeta sdkMeta) throws JSONException {
        if (!src.isNull("version")) {
            sdkMeta.setVersion(src.getString("version"));
        } else {
            JLogUtils.e(TAG, "not found version.");
            // A missing version becomes an empty string, not null.
            sdkMeta.setVersion("");
        }
    }

}
