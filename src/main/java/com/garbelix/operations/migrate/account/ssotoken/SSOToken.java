/*
 * Holds a single sign-on token with its creation and expiry times and the access key it belongs
 * to. One of three static factories builds it from a given JSON shape, and toPersistenceJson
 * writes it back as text that createFormPersistenceJson reads. The factories fill a field only
 * when its key is present and not JSON null, so absent values stay null or zero. Callers check
 * isValid before using the token; it needs a non-empty token and an expiry more than five minutes
 * ahead.
 */
package com.garbelix.operations.migrate.account.ssotoken;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOToken {
    private static final String TAG = "SSOToken";

    public static final String KEY_WEB_SSO_TOKEN = "web_sso_token";
    public static final String KEY_CREATE_AT = "created_at";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_ACCESS_KEY = "access_key";

    private String ssoToken;
    private long createAt;
    private long expiresAt;
    private String accessKey;

    /**
     * Safety margin of 300 × 1000 = 300,000 ms, five minutes, that isValid adds to the current
     * time before comparing it with the expiry.
     */
    private static final long EXOIRES_OFFSET = 300L * 1000L;

    public SSOToken(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * Reads a flat object. A JSONException from a wrongly typed value is rethrown to the caller
     * unchanged, and createAt and expiresAt stay 0 when their keys are absent.
     */
    public static SSOToken createFormJson(String accessKey, JSONObject json) throws JSONException {
        try {
            SSOToken sso = new SSOToken(accessKey);
            if (!json.isNull(KEY_WEB_SSO_TOKEN)) {
                sso.setSsoToken(json.getString(KEY_WEB_SSO_TOKEN));
            }
            // Checked after web_sso_token, so when both keys are present the value under sso_token
            // is the one kept.
            if (!json.isNull("sso_token")) {
                sso.setSsoToken(json.getString("sso_token"));
            }

            if (!json.isNull(KEY_CREATE_AT)) {
                sso.setCreateAt(json.getLong(KEY_CREATE_AT));
            }

            if (!json.isNull(KEY_EXPIRES_AT)) {
                sso.setExpiresAt(json.getLong(KEY_EXPIRES_AT));
            }
            return sso;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Here sso_token is a nested object holding token, created_at and expires_at. If it is not an
     * object, or a value has the wrong type, the error is logged and null is returned instead of a
     * token.
     */
    public static SSOToken createFormJsonForAccessKeyReponse(String accessKey, JSONObject json) {
        try {
            SSOToken sso = new SSOToken(accessKey);
            if (!json.isNull("sso_token")) {
                JSONObject idpJSON = json.getJSONObject("sso_token");
                if (!idpJSON.isNull("token")) {
                    sso.setSsoToken(idpJSON.getString("token"));
                }
                if (!idpJSON.isNull(SSOToken.KEY_CREATE_AT)) {
                    sso.setCreateAt(idpJSON.getLong(SSOToken.KEY_CREATE_AT));
                }
                if (!idpJSON.isNull(SSOToken.KEY_EXPIRES_AT)) {
                    sso.setExpiresAt(idpJSON.getLong(SSOToken.KEY_EXPIRES_AT));
                }
            }
            return sso;
        } catch (JSONException e) {
            com.garbelix.operations.migrate.utils.Log.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Returns null for a null or empty string and for text that does not parse, which includes the
     * empty string toPersistenceJson returns on failure.
     */
    public static SSOToken createFormPersistenceJson(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(json);
            String accessKey = null;

            if (!jsonObject.isNull(KEY_ACCESS_KEY)) {
                accessKey = jsonObject.getString(KEY_ACCESS_KEY);
            }

            SSOToken sso = new SSOToken(accessKey);

            if (!jsonObject.isNull(KEY_WEB_SSO_TOKEN)) {
                sso.setSsoToken(jsonObject.getString(KEY_WEB_SSO_TOKEN));
            }

            if (!jsonObject.isNull(KEY_CREATE_AT)) {
                sso.setCreateAt(jsonObject.getLong(KEY_CREATE_AT));
            }

            if (!jsonObject.isNull(KEY_EXPIRES_AT)) {
                sso.setExpiresAt(jsonObject.getLong(KEY_EXPIRES_AT));
            }
            return sso;
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            return null;
        }
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    /**
     * Expects expiresAt in seconds. Example: an expiresAt of 1,000 becomes 1,000,000 ms; at a
     * clock of 700,001 ms, 700,001 + 300,000 = 1,000,001 exceeds it, so the token already counts
     * as expired. An unset expiresAt of 0 is always expired.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(ssoToken)) {
            Log.d(TAG, "SSO Token is null");
            return false;
        }

        if (System.currentTimeMillis() + EXOIRES_OFFSET > expiresAt * 1000L) {
            Log.d(TAG, "SSO Token is overdued");
            return false;
        }

        return true;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * Writes the token under web_sso_token, the key createFormPersistenceJson reads. A null token
     * or access key is read back there as null.
     */
    public String toPersistenceJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_WEB_SSO_TOKEN, ssoToken);
            json.put(KEY_CREATE_AT, createAt);
            json.put(KEY_EXPIRES_AT, expiresAt);
            json.put(KEY_ACCESS_KEY, accessKey);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            return "";
        }
    }
}
