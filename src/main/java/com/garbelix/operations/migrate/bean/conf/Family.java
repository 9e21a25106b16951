/*
 * Parses one family entry into an id alias plus a web domain and a general domain. "id_alias" and
 * "domain" are required: if either is missing, or a JSONException occurs, createFamily returns
 * null. The two domain entries are optional. A missing web domain is logged but still yields a
 * Family, while a missing general domain passes silently; in both cases the field is left null.
 */
package com.garbelix.operations.migrate.bean.conf;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Family {
    private static final String TAG = "Family";
    private String idAlias;
    private String webDomain;
    private String generalDomain;


    public Family() {
    }

    /**
     * {
     'id_alias': "local-corp",
     "domain": {
     "web": "web.example",
     "general": "general.example"
     },
     }
     */
    public static Family createFamily(JSONObject json) {
        Family family = new Family();
        try {

            if (json.isNull("id_alias")) {
                LogUtils.e(TAG, "prefixes is null");
                return null;
            }

            family.setIdAlias(json.getString("id_alias"));

            if (json.isNull("domain")) {
                LogUtils.e(TAG, "domain is null");
                return null;
            }

            JSONObject domainJson = json.getJSONObject("domain");

            // The web domain is not required: if it is absent, the method only logs and still
            // returns the family with webDomain left null.
            if (!domainJson.isNull("web")) {
                family.setWebDomain(domainJson.getString("web"));
            }else {
                LogUtils.e(TAG, "web is null");
            }

            // If "general" is absent, generalDomain stays null and nothing is logged.
            if (!domainJson.isNull("general")) {
                family.setGeneralDomain(domainJson.getString("general"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "createFamily JSONException", e);
            return null;
        }
        return family;
    }

    public String getGeneralDomain() {
        return generalDomain;
    }

    public String getIdAlias() {
        return idAlias;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public void setGeneralDomain(String generalDomain) {
        this.generalDomain = generalDomain;
    }

    public void setIdAlias(String idAlias) {
        this.idAlias = idAlias;
    }

    public void setWebDomain(String webDomain) {
        this.webDomain = webDomain;
    }
}
