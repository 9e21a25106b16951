/*
 * Normalises purchase records from several billing sources into one object with a common set of
 * fields. Each constructor copies what its source offers. The billing library Purchase and the
 * IabHelper-style Purchase supply the token, signature, package name and purchase time, and the
 * BuyResultInfo source reads these from its purchase-data JSON field by field, with defaults. The
 * OwnedProductVo and PurchaseVo sources supply item id, purchase id, payment id, date and
 * consumability. Fields a source does not fill keep Java defaults (null, 0, false), and
 * createIabHelperPurchase converts back to the helper's Purchase type from the stored type, JSON
 * and signature.
 */
package com.garbelix.sdk.payment.bean;

import com.android.billingclient.api.Purchase;
import com.garbelix.wrapper.util.LogUtils;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase.
 */
public class GPCPaymentClientPurchase {

    private static final String TAG = "GPCPaymentClientPurchase";

    /**
     * The type of purchase.
     */
    private String itemType;

    private String packageName;
    private String sku;

    private String orderId;
    private String token;
    private String developerPayload;
    private String originalJson;
    private String signature;

    private String purchaseId;
    private String purchaseDate;
    /**
     * Purchase state code. isPending treats 2 as pending, and sources that give no state leave it
     * at 0.
     */
    private int state;
    private boolean acknowledged;
    /**
     * Only the OwnedProductVo, PurchaseVo and BuyResultInfo constructors set this; the others
     * leave it false.
     */
    private boolean consumable;

    private long purchaseTime;
    private boolean autoRenewing;

    /**
     * Field-by-field copy of another instance's common purchase fields, read through its getters
     * except for itemType.
     */
    public GPCPaymentClientPurchase(GPCPaymentClientPurchase paymentClientPurchase) throws JSONException {
        this.itemType = paymentClientPurchase.itemType;
        this.originalJson = paymentClientPurchase.getOriginalJson();
        this.orderId = paymentClientPurchase.getOrderId();
        this.packageName = paymentClientPurchase.getPackageName();
        this.sku = paymentClientPurchase.getSku();
        this.purchaseTime = paymentClientPurchase.getPurchaseTime();
        this.developerPayload = paymentClientPurchase.getDeveloperPayload();
        this.token = paymentClientPurchase.getToken();
        this.autoRenewing = paymentClientPurchase.isAutoRenewing();
        this.signature = paymentClientPurchase.getSignature();
        this.state = paymentClientPurchase.getState();
        this.acknowledged = paymentClientPurchase.isAcknowledged();
    }

    /**
     * The item type comes from the caller alongside the Purchase; the state comes from
     * getPurchaseState.
     */
    public GPCPaymentClientPurchase(String itemType, Purchase billingPurchase) throws JSONException {
        this.itemType = itemType;
        this.originalJson = billingPurchase.getOriginalJson();
        this.orderId = billingPurchase.getOrderId();
        this.packageName = billingPurchase.getPackageName();
        this.sku = billingPurchase.getSku();
        this.purchaseTime = billingPurchase.getPurchaseTime();
        this.developerPayload = billingPurchase.getDeveloperPayload();
        this.token = billingPurchase.getPurchaseToken();
        this.autoRenewing = billingPurchase.isAutoRenewing();
        this.signature = billingPurchase.getSignature();
        this.state = billingPurchase.getPurchaseState();
        this.acknowledged = billingPurchase.isAcknowledged();
    }

    public GPCPaymentClientPurchase(com.android.trivialdrives.util.Purchase purchase) {
        this.itemType = purchase.getItemType();
        this.originalJson = purchase.getOriginalJson();
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        this.sku = purchase.getSku();
        this.purchaseTime = purchase.getPurchaseTime();
        this.developerPayload = purchase.getDeveloperPayload();
        this.token = purchase.getToken();
        this.autoRenewing = purchase.isAutoRenewing();
        this.signature = purchase.getSignature();
        // purchased state
        this.state = 1;
        // This source carries no acknowledgement flag, so the purchase is recorded as
        // unacknowledged.
        this.acknowledged = false;
    }

    /**
     * The payment id becomes orderId. Token, signature, package name, purchase time and state are
     * not read here and stay null or 0.
     */
    public GPCPaymentClientPurchase(OwnedProductVo ownedProductVo) throws JSONException {
        this.itemType = ownedProductVo.getType();
        this.consumable = ownedProductVo.getIsConsumable();
        this.originalJson = ownedProductVo.getJsonString();
        this.sku = ownedProductVo.getItemId();
        this.purchaseDate = ownedProductVo.getPurchaseDate();
        this.developerPayload = ownedProductVo.getPassThroughParam();
        this.purchaseId = ownedProductVo.getPurchaseId();
        this.orderId = ownedProductVo.getPaymentId();
    }

    /**
     * Same field mapping as the OwnedProductVo constructor.
     */
    public GPCPaymentClientPurchase(PurchaseVo purchaseVo) throws JSONException {
        this.itemType = purchaseVo.getType();
        this.consumable = purchaseVo.getIsConsumable();
        this.originalJson = purchaseVo.getJsonString();
        this.sku = purchaseVo.getItemId();
        this.purchaseDate = purchaseVo.getPurchaseDate();
        this.developerPayload = purchaseVo.getPassThroughParam();
        this.purchaseId = purchaseVo.getPurchaseId();
        this.orderId = purchaseVo.getPaymentId();
    }

    public GPCPaymentClientPurchase(String itemType, BuyResultInfo buyResultInfo) {
        this.itemType = itemType;
        // Only the item type "inapp" counts as consumable; any other type, such as "subs", does
        // not.
        this.consumable = "inapp".equals(this.itemType);
        this.originalJson = buyResultInfo.getInAppPurchaseData();
        this.signature = buyResultInfo.getInAppDataSignature();
        try {
            // If originalJson cannot be parsed, the error is caught and each parsed field keeps
            // its Java default. That means null strings, not the empty strings the helpers would
            // return.
            JSONObject billingPoucheseDateJson = new JSONObject(originalJson);
            this.orderId = parseString(billingPoucheseDateJson, "orderId");
            this.packageName = parseString(billingPoucheseDateJson, "packageName");
            this.sku = parseString(billingPoucheseDateJson, "productId");
            this.purchaseTime = parseLong(billingPoucheseDateJson, "purchaseTime");
            this.developerPayload = parseString(billingPoucheseDateJson, "developerPayload");
            this.token = parseString(billingPoucheseDateJson, "purchaseToken");
            this.autoRenewing = parseBoolean(billingPoucheseDateJson, "autoRenewing");
            // Each helper returns a default for a missing or mistyped key, so one bad field does
            // not stop the others; e.g. a missing purchaseTime gives 0 while productId is still
            // read.
            this.state = parseInt(billingPoucheseDateJson, "purchaseState");
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        this.acknowledged = false;
    }

    /**
     * All four parse helpers follow this pattern: log and fall back to "", 0L, false or 0 instead
     * of propagating the error.
     */
    private String parseString(JSONObject json, String name) {
        String result = "";
        try {
            result = json.getString(name);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    private long parseLong(JSONObject json, String name) {
        long result = 0L;
        try {
            result = json.getLong(name);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    private boolean parseBoolean(JSONObject json, String name) {
        boolean result = false;
        try {
            result = json.getBoolean(name);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    private int parseInt(JSONObject json, String name) {
        int result = 0;
        try {
            result = json.getInt(name);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }


    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public int getState() {
        return state;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isPending() {
        // pending state
        return state == 2;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    @Override
    public String toString() {
        // The output includes the raw original JSON, e.g. PurchaseInfo(type:inapp):{...}.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }

    /**
     * Returns null and logs when the helper's Purchase constructor rejects the stored type, JSON
     * or signature, so callers must check the result.
     */
    public com.android.trivialdrives.util.Purchase createIabHelperPurchase() {
        com.android.trivialdrives.util.Purchase purchase = null;
        try {
            purchase = new com.android.trivialdrives.util.Purchase(this.itemType, this.originalJson, this.signature);
        } catch (Exception ex) {
            LogUtils.e(TAG, "createIabHelperPurchase!", ex);
        }
        return purchase;
    }
}
