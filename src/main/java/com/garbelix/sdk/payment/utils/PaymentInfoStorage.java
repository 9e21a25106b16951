/*
 * Persists payment data in a LocalStorage named "payment_message": a retry interval, arbitrary
 * boolean flags, and per-order purchase records. A record is written by savePurchaseInfo as a
 * small JSON object, AES-encrypted and Base64-encoded with a key built once in the constructor,
 * and stored under "payload_" plus the order id. loadPurchaseInfo reverses those steps and
 * rebuilds a PurchaseInfo, whose constructor parses the server id and character id out of the
 * payload again.
 */
package com.garbelix.sdk.payment.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.AESUtils;
import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.util.SecretKeyHelper;

import org.json.JSONObject;

public class PaymentInfoStorage {

    private static final String TAG = "PaymentStorage";
    private LocalStorage storage;
    public static final String MESSAGE_STORAGE_NAME = "payment_message";
    private static final String KEY_SOURCE = "f7fb9a081d87f2ceaf0832cfcb65c2eef7fb9a081d87f2ceaf0832cfcb65c2ee";
    private String key;

    /**
     * Only orderId, iggId, gameId and payload are persisted; serverId and chaId are always
     * re-derived from payload when an instance is built.
     */
    public static class PurchaseInfo {
        public String gameId;
        public String orderId;
        public String payload;
        public String iggId;
        public int serverId;
        public String chaId;

        public PurchaseInfo(String orderId, String iggId, String gameId, String payload) {
            this.orderId = orderId;
            this.iggId = iggId;
            this.gameId = gameId;
            this.payload = payload;
            // server_id is read before cha_id, so a payload like {"server_id":5} leaves serverId 5
            // and chaId null; a payload that is not a JSON object leaves serverId 0 and chaId
            // null.
            try {
                JSONObject payloadJson = new JSONObject(this.payload);
                this.serverId = payloadJson.getInt("server_id");
                this.chaId = payloadJson.getString("cha_id");
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            LogUtils.i(TAG, "orderId:" + this.orderId + ", IGGID:" + this.iggId + ", gameId:" + this.gameId + ", serverId:" + this.serverId + ", chaId:" + this.chaId);
        }

        @Override
        public String toString() {
            return "orderId:" + this.orderId + ",IGGID:" + this.iggId + ",gameId:" + this.gameId + ",payload:" + this.payload;
        }
    }

    public PaymentInfoStorage(Context context) {
        storage = new LocalStorage(context, MESSAGE_STORAGE_NAME);
        SecretKeyHelper secretKeyHelper = new SecretKeyHelper();
        // The mixed key is cut to its first 16 characters only when it is exactly 64 long; other
        // lengths are used unchanged, and a null key turns encoding and decoding into returning an
        // empty string.
        key = secretKeyHelper.mix(KEY_SOURCE);
        if (key != null && key.length() == 64) {
            key = key.substring(0, 16);
        }
    }

    public int getRetryInterval() {
        return storage.readInt("retry_interval");
    }

    /**
     * Backed by the storage key "retry_interval"; the getter reads the same key.
     */
    public synchronized void setRetryInterval(int interval) {
        storage.writeInt("retry_interval", interval);
    }

    public boolean getBooleanValue(String key) {
        return storage.readBoolean(key);
    }

    public void setBooleanValue(String key, boolean value) {
        storage.writeBoolean(key, value);
    }

    /**
     * The order id is kept only in the storage key, not in the JSON, so loading must be given the
     * same order id to find and rebuild the record.
     */
    public void savePurchaseInfo(PurchaseInfo info) {
        LogUtils.d(TAG, "cachePurchaseInfo:" + info);
        JSONObject jsonObject = new JSONObject();
        putJsonString(jsonObject, "iggid", info.iggId);
        putJsonString(jsonObject, "game_id", info.gameId);
        putJsonString(jsonObject, "payload", info.payload);
        String content = encodePurchaseInfo(jsonObject.toString());
        // Nothing is written when encryption yields an empty string, for example when the key is
        // null, so an earlier record for the same order is kept.
        if (!TextUtils.isEmpty(content)) {
            storage.writeString("payload_" + info.orderId, content);
        }
    }

    private String encodePurchaseInfo(String content) {
        String tempStr = "";
        if (key != null) {
            // The key bytes are passed for both byte arguments of the encryption call, and
            // decodePurchaseInfo must pass the same pair to read the data back.
            tempStr = AESUtils.encryptAndBase64Encode(content, key.getBytes(), key.getBytes());
        }
        LogUtils.d(TAG, "encodePurchaseInfo:" + tempStr);
        return tempStr;
    }

    private String decodePurchaseInfo(String encryptStr) {
        String tempStr = "";
        if (key != null) {
            tempStr = AESUtils.decryptBase64EncodeData(encryptStr, key.getBytes(), key.getBytes());
        }
        LogUtils.d(TAG, "decodePurchaseInfo:" + tempStr);
        return tempStr;
    }

    /**
     * Returns null when the decrypted text cannot be parsed as a JSON object; a parsed object
     * missing any of the three fields still yields a PurchaseInfo with "" for that field.
     */
    public PurchaseInfo loadPurchaseInfo(String orderId) {
        String encryptCachePurchaseInfo = storage.readString("payload_" + orderId);
        LogUtils.d(TAG, "encrypt cachePurchaseInfo:" + encryptCachePurchaseInfo);
        String cachePurchaseInfo = decodePurchaseInfo(encryptCachePurchaseInfo);
        LogUtils.d(TAG, "decrypt cachePurchaseInfo:" + cachePurchaseInfo);
        PurchaseInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(cachePurchaseInfo);
            String iggId = getJsonString(jsonObject, "iggid", "");
            String gameId = getJsonString(jsonObject, "game_id", "");
            String payload = getJsonString(jsonObject, "payload", "");
            info = new PurchaseInfo(orderId, iggId, gameId, payload);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        LogUtils.d(TAG, "getIGGIDOfPurchaseInfo:" + info);
        return info;
    }

    /**
     * Returns defaultValue when the key is absent, after logging the exception.
     */
    private String getJsonString(JSONObject json, String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return defaultValue;
    }

    /**
     * JSON errors are logged and the field is skipped, so the saved object may lack that key.
     */
    private void putJsonString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
