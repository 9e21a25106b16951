/*
 * Serializable payload that ties a character id and a server id to a map of extra string pairs.
 * The constructor fixes the two ids, and setValue only adds to the map.
 */
package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GPCPaymentPayload implements Serializable {
    private String characterId;
    private int serverId;
    private Map<String, String> customVaules;

    /**
     * 创建支付载体
     *
     * @param charId   角色ID
     * @param serverId 游戏区服ID
     */
    public GPCPaymentPayload(String charId, int serverId) {
        customVaules = new HashMap<>();
        this.characterId = charId;
        this.serverId = serverId;
    }

    /**
     * 设置自定义内容
     *
     * @param key    key
     * @param vaules 值
     */
    public void setValue(String key, String vaules) {
        // Null or empty keys and values are dropped silently.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(vaules)) {
            return;
        }
        // The keys "cha_id" and "server_id" are refused, so the custom map never holds them.
        if (TextUtils.equals("cha_id", key) || TextUtils.equals("server_id", key)) return;
        // The first value for a key wins: setValue("k","a") followed by setValue("k","b") leaves
        // "a".
        if (!customVaules.containsKey(key)) customVaules.put(key, vaules);
    }

    public String getCharId() {
        return characterId;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * Returns the internal map itself, so callers can change it outside the setValue rules.
     */
    public Map<String, String> getVaules() {
        return customVaules;
    }

    @Override
    public String toString() {
        return
                "IGGPaymentPayload{" +
                        "characterId='" + characterId + '\'' +
                        ", serverId=" + serverId +
                        ", customVaules=" + customVaules +
                        '}';
    }
}
