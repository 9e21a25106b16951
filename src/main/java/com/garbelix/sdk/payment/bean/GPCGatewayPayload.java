/*
 * Builds the JSON text that identifies a purchase to the payment gateway: user id, server,
 * character, item, order type, rmId and any custom key/value pairs. generateInAppItemPayload fills
 * an instance from a GPCPaymentPayload. When none is given, it uses the game delegate held by the
 * configuration manager instead, and then serialises the instance through toJSONObject.
 * generateSubItemPayload embeds that in-app payload as a string field inside an outer object
 * carrying the user id and block name.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCGameDelegate;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCCharacter;
import com.garbelix.sdk.bean.GPCServerInfo;
import com.garbelix.wrapper.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGatewayPayload {
    private static final String TAG = "GPCGatewayPayload";

    /**
     * Sent as pm_type. generateInAppItemPayload fills rmId only when it uses this type.
     */
    public static final String FRAUD_REPAY_ORDER_TYPE = "5";

    public static final String NORMAL_ORDER_TYPE = "1";

    public JSONObject toJSONObject() {
        JSONObject returnVal = new JSONObject();

        try {
            returnVal.put("u_id", this.iggId);
            returnVal.put("server_id", this.serverId);
            returnVal.put("cha_id", this.characterId);
            returnVal.put("game_item_id", this.itemId);
            returnVal.put("pm_type", this.orderType);
            returnVal.put("rmid", this.rmId);
            // Custom entries are written after the fixed keys, so a custom key such as "u_id"
            // replaces the fixed value. Null fields drop out because put with a null value removes
            // the key. serverId is always written, and is 0 when never set.
            if (customInfo != null && customInfo.size() > 0) {
                for (String key : customInfo.keySet()) {
                    returnVal.put(key, customInfo.get(key));
                }
            }
        } catch (JSONException e) {
            // put stops at the failing key, and the partly filled object is still returned after
            // each field is logged.
            LogUtils.e(TAG, "", e);
            LogUtils.e(TAG, "failed to toJson:");
            LogUtils.e(TAG, "IGXId: " + this.iggId);
            LogUtils.e(TAG, "serverId: " + this.serverId);
            LogUtils.e(TAG, "characterId: " + this.characterId);
            LogUtils.e(TAG, "itemId: " + this.itemId);
            LogUtils.e(TAG, "orderType: " + this.orderType);
            LogUtils.e(TAG, "rmid: " + this.rmId);
            if (customInfo != null && customInfo.size() > 0) {
                for (String key : customInfo.keySet()) {
                    LogUtils.e(TAG, key + ": " + customInfo.get(key));
                }
            }
        }

        return returnVal;
    }

    public String toJson() {
        return toJSONObject().toString();
    }

    private int serverId;
    private String characterId;
    private String iggId;
    private String itemId;
    private String orderType;
    private String rmId;
    private Map<String, String> customInfo;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getIggId() {
        return iggId;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getRmId() {
        return rmId;
    }

    public void setRmId(String rmId) {
        this.rmId = rmId;
    }

    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    /**
     * 生成订阅相关接口需要的payload
     */
    public static String generateSubItemPayload(String iggId, String blockName, GPCPaymentPayload paymentPayload) {
        JSONObject json = new JSONObject();
        try {
            json.put("u_id", iggId);
            json.put("game_id", blockName);
            // No order type is passed, so the inner payload always gets pm_type "1" and no rmid.
            // It is stored as an escaped JSON string rather than a nested object, e.g.
            // {"u_id":"7","game_id":"b","payload":"{\"u_id\":\"7\",...}"}.
            String payload = generateInAppItemPayload(iggId, null, "", paymentPayload);
            json.put("payload", payload);
        } catch (Exception ex) {
            // Any failure is logged, and the object built up to that point is still returned as
            // text.
            LogUtils.e("", "", ex);
        }
        return json.toString();
    }

    public static String generateInAppItemPayload(String iggId, GPCSDKConstant.OrderType orderType, String rmId, GPCPaymentPayload paymentPayload) {
        GPCGatewayPayload payload = new GPCGatewayPayload();
        // An explicit payload takes precedence over the game delegate. Its character id is applied
        // only when non-null, and its values become extra top-level keys through customInfo.
        if (paymentPayload != null) {
            if (paymentPayload.getCharId() != null) {
                payload.setCharacterId(paymentPayload.getCharId());
            }
            payload.setServerId(paymentPayload.getServerId());
            payload.setCustomInfo(paymentPayload.getVaules());
        } else {
            // Without a payload, the delegate's character and server are used. A missing delegate,
            // character or server leaves characterId null (omitted from the JSON) and serverId 0.
            GPCGameDelegate gameDelegate = GPCConfigurationManager.sharedInstance().configuration().getGameDelegate();
            if (gameDelegate != null) {
                GPCCharacter gpcCharacter = gameDelegate.getCharacter();
                if (gpcCharacter != null && gpcCharacter.getCharId() != null) {
                    payload.setCharacterId(gpcCharacter.getCharId());
                }
                GPCServerInfo gpcServerInfo = gameDelegate.getServerInfo();
                if (gpcServerInfo != null) {
                    payload.setServerId(gpcServerInfo.getServerId());
                }
            }
        }
        payload.setIggId(iggId);
        // Any other order type, including null, becomes a normal order. rmId then stays unset, so
        // the rmid key is left out of the JSON.
        if (orderType == GPCSDKConstant.OrderType.FRAUD_REPAY) {
            payload.setOrderType(FRAUD_REPAY_ORDER_TYPE);
            payload.setRmId(rmId);
        } else {
            payload.setOrderType(NORMAL_ORDER_TYPE);
        }
        return payload.toJson();
    }

}
