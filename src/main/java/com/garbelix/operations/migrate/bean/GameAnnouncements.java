/*
 * Wraps an announcements JSON object and looks up message strings in it by a dot-separated path.
 * The mandatory-update, update and login strings are separate fields that only their setters fill;
 * nothing reads them from the wrapped object.
 */
package com.garbelix.operations.migrate.bean;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONObject;

//
// *** 如果Server API返回的格式有修改，自行請修改此頁的程式碼 ***
//
public class GameAnnouncements {
    private static final String TAG = "GameAnnouncements";
    public JSONObject messageJsonObject;

    private String mandatoryUpdate;   // 強更訊息
    private String update;   // 更新
    private String onLogin;   // 歡迎字串

    public GameAnnouncements(JSONObject jsonObject) {
        this.messageJsonObject = jsonObject;
    }

    /** 以 "." 分隔的路徑逐層查找訊息字串 */
    public String getCustomized(String key) {
        String value = null;
        JSONObject caches = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                // Example: "update.content_zh" splits into two parts. The loop steps into the
                // "update" object, then reads "content_zh" from it as the last part.
                String[] parts = key.split("\\.");
                if (parts.length > 0) {
                    caches = messageJsonObject;
                    for (int i = 0; i < parts.length; i++) {   //  訊息例： "update.content_zh"
                        String part = parts[i];
                        // A missing or JSON-null part logs a warning and stops the walk, leaving
                        // value null.
                        if (caches.isNull(part)) {
                            Log.w(TAG, "unknow part:" + part + ", please check Customized rule:" + key);
                            break;
                        }
                        if (i >= (parts.length - 1)) {
                            value = caches.getString(part);
                            break;
                        }
                        caches = caches.getJSONObject(part);
                    }
                } else if (!messageJsonObject.isNull(key)) {
                    value = messageJsonObject.getString(key);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }

        return value;
    }

    public String getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public String getOnLogin() {
        return onLogin;
    }

    public String getUpdate() {
        return update;
    }

    public void setMandatoryUpdate(String mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public void setOnLogin(String onLogin) {
        this.onLogin = onLogin;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
