/*
 * Parses the "apis" section of a configuration JSON object into a list of URL prefixes and one
 * secret key, which is read from the "android" entry inside "secret_key". createApis checks each
 * required key in turn. It returns null at the first key that is missing, or on any JSONException,
 * so a caller gets either an object with both fields set or null. The setters are public, so the
 * values can also be replaced after parsing.
 */
package com.garbelix.operations.migrate.bean.conf;

import com.garbelix.operations.migrate.utils.JsonParserUtils;
import com.garbelix.operations.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Apis {
    private static final String TAG = "Apis";
    private List<String> prefixes;
    private String secretKey;

    public Apis() {
    }

    /**
     * {
     "apis": {
         "prefixes": [
             "http://api1.example",
             "https://www.api.example",
             "http://api.example"
         ],
         "secret_key": {
         "android": "YOUR_SECRET_KEY"
         }
     }
     }
     */
    public static Apis createApis(JSONObject json) {
        // The instance is built before any key is checked; on every failure path it is simply
        // dropped by returning null.
        Apis apis = new Apis();

        try {
            if (json.isNull("apis")) {
                LogUtils.e(TAG, "apis is null");
                return null;
            }
            JSONObject apiJson = json.getJSONObject("apis");
            if (apiJson.isNull("prefixes")) {
                LogUtils.e(TAG, "prefixes is null");
                return null;
            }

            // The prefixes are stored before "secret_key" is checked, but a missing secret key
            // still makes the whole result null.
            apis.setPrefixes(JsonParserUtils.getStringListFromJson(apiJson, "prefixes"));
            if (apiJson.isNull("secret_key")) {
                LogUtils.e(TAG, "secret_key is null");
                return null;
            }

            // getJSONObject throws JSONException when "secret_key" is present but is not an
            // object; the catch below turns that into a null result.
            JSONObject secretJson = apiJson.getJSONObject("secret_key");
            if (secretJson.isNull("android")) {
                LogUtils.e(TAG, "secret_key android is null");
                return null;
            }

            apis.setSecretKey(secretJson.getString("android"));
        } catch (JSONException e) {
            LogUtils.e(TAG, "createApis JSONException", e);
            return null;
        }
        return apis;
    }

    public List<String> getPrefixes() {
        return prefixes;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setPrefixes(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
