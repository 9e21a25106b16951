/*
 * Turns a purchase record from any of several billing sources into one mutable object. Each
 * constructor maps one source type: the two Purchase classes, OwnedProductVo, PurchaseVo, or a raw
 * JSON string with its signature. Fields that a source does not supply stay null, 0 or false, so
 * which getters mean something depends on the constructor used. The JSON constructor reads each
 * key through four private helpers that log lookup errors and return a default value instead.
 */
package com.garbelix.wrapper.sdk.payment.bean;

import com.android.billingclient.api.Purchase;
import com.garbelix.wrapper.util.LogUtils;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCPaymentClientPurchase {
    private static final String TAG = "GPCPaymentClientPurchase";

    /**
     * Product category passed in by the caller or taken from the source. The JSON constructor
     * compares it with "inapp" to decide isConsumable.
     */
    private String itemType;

    private String orderId;
    private String packageName;
    private String sku;//one item
    /**
     * Starts as an empty list, but the Purchase-based constructors replace it with whatever list
     * the source returns, which may be null.
     */
    private List<String> skus = new ArrayList<>();
    private long purchaseTime;
    private String developerPayload;
    private String token;
    private String originalJson;
    private String signature;
    private boolean isAutoRenewing;
    private int state;
    private boolean isAcknowledged;

    /**
     * These four fields are set only by some constructors: isConsumable by the OwnedProductVo,
     * PurchaseVo and JSON ones, purchaseId and purchaseDate by the two Vo ones, and purchaseToken
     * by the xiaomi one and the copy constructor.
     */
    private boolean isConsumable;
    private String purchaseId;
    private String purchaseToken;
    private String purchaseDate;

    public GPCPaymentClientPurchase(){

    }

    /**
     * Copies fields one by one from src. It does not copy skus, which keeps its new empty list, or
     * isConsumable, purchaseId and purchaseDate, which stay at their defaults.
     */
    public GPCPaymentClientPurchase(GPCPaymentClientPurchase src) throws JSONException {

        this.itemType = src.itemType;
        this.originalJson = src.getOriginalJson();

        this.orderId = src.getOrderId();
        this.packageName = src.getPackageName();
        this.sku = src.getSku();
        this.purchaseTime = src.getPurchaseTime();
        this.developerPayload = src.getDeveloperPayload();
        this.token = src.getToken();

        this.isAutoRenewing = src.isAutoRenewing();
        this.signature = src.getSignature();
        this.state = src.getState();
        this.isAcknowledged = src.isAcknowledged();

        this.purchaseToken = src.getPurchaseToken();
    }

    /**
     * Maps the Vo fields onto this class. getPaymentId becomes orderId, getPassThroughParam
     * becomes developerPayload, and getPurchaseDate is kept as a string; purchaseTime stays 0.
     */
    public GPCPaymentClientPurchase(OwnedProductVo ownedProductVo) throws JSONException {
        itemType = ownedProductVo.getType();
        isConsumable = ownedProductVo.getIsConsumable();
        originalJson = ownedProductVo.getJsonString();

        sku = ownedProductVo.getItemId();
        purchaseDate = ownedProductVo.getPurchaseDate();
        developerPayload = ownedProductVo.getPassThroughParam();

        purchaseId = ownedProductVo.getPurchaseId();
        orderId = ownedProductVo.getPaymentId();
    }
    /**
     * Does the same mapping as the OwnedProductVo constructor, taking its values from a
     * PurchaseVo.
     */
    public GPCPaymentClientPurchase(PurchaseVo purchaseVo) throws JSONException {
        itemType = purchaseVo.getType();
        isConsumable = purchaseVo.getIsConsumable();
        originalJson = purchaseVo.getJsonString();

        sku = purchaseVo.getItemId();
        purchaseDate = purchaseVo.getPurchaseDate();
        developerPayload = purchaseVo.getPassThroughParam();

        purchaseId = purchaseVo.getPurchaseId();
        orderId = purchaseVo.getPaymentId();
    }

    /**
     * The null and size check keeps get(0) from failing on a purchase with no products. With
     * products ["a","b"], sku is "a" and skus is the full list.
     */
    public GPCPaymentClientPurchase(String itemType, Purchase purchase) throws JSONException {

        this.itemType = itemType;
        this.originalJson = purchase.getOriginalJson();

        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        if(purchase.getProducts()!=null
                && purchase.getProducts().size()>0){
            this.sku = purchase.getProducts().get(0);
            LogUtils.i(TAG, "set sku: "+this.sku);
        }
        // Assigned even when empty or null, so getSkus returns the source list exactly as the
        // source gave it.
        this.skus = purchase.getProducts();
        this.purchaseTime = purchase.getPurchaseTime();
        this.developerPayload = purchase.getDeveloperPayload();
        this.token = purchase.getPurchaseToken();

        this.isAutoRenewing = purchase.isAutoRenewing();
        this.signature = purchase.getSignature();
        this.state = purchase.getPurchaseState();
        this.isAcknowledged = purchase.isAcknowledged();

    }

    /**
     * Stores the purchase token in both token and purchaseToken, so code that reads either getter
     * sees the same value.
     */
    public GPCPaymentClientPurchase(String itemType, com.xiaomi.billingclient.api.Purchase purchase)
            throws JSONException {
        this.itemType = itemType;

        this.orderId = purchase.getOrderId();
        this.purchaseToken = purchase.getPurchaseToken();
        this.packageName = purchase.getPackageName();
        if(purchase.getSkus()!=null
                && purchase.getSkus().size()>0){
            this.sku = purchase.getSkus().get(0);
            LogUtils.i(TAG, "set sku: "+this.sku);
        }
        this.skus = purchase.getSkus();
        // The purchase time arrives as a string. If it is missing or not a number, the exception
        // is logged and purchaseTime stays 0 instead of failing the constructor.
        try {
            this.purchaseTime = Long.parseLong(purchase.getPurchaseTime());
        }catch (Exception e){
            LogUtils.e(TAG,"xiao mi SkuDetails priceAmountMicros",e);
        }

        this.token = purchase.getPurchaseToken();

        this.signature = purchase.getSignature();
        this.state = purchase.getPurchaseState();
        this.isAcknowledged = purchase.isAcknowledged();

    }

    /**
     * Builds a purchase from its raw JSON and signature, reading orderId, packageName, productId,
     * purchaseTime, developerPayload, purchaseToken, autoRenewing and purchaseState.
     */
    public GPCPaymentClientPurchase(String type, String json, String sign){

        this.itemType = type;
        // Only the exact type "inapp" counts as consumable. Any other type, including null, gives
        // false.
        this.isConsumable = "inapp".equals(this.itemType);
        this.originalJson = json;
        this.signature = sign;

        // If the JSON cannot be parsed at all, the exception is caught here and every parsed field
        // keeps its default. A single missing key only defaults that one field, through the
        // helpers below.
        try{
            JSONObject purchase = new JSONObject(this.originalJson);
            this.orderId = getStringValue(purchase, "orderId");
            this.packageName = getStringValue(purchase, "packageName");
            this.sku = getStringValue(purchase, "productId");
            this.purchaseTime = getLongValue(purchase, "purchaseTime");
            this.developerPayload = getStringValue(purchase, "developerPayload");
            this.token = getStringValue(purchase, "purchaseToken");
            this.isAutoRenewing = getBooleanValue(purchase, "autoRenewing");
            this.state = getIntValue(purchase, "purchaseState");
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }

        // Set after the try block, so it is true even when parsing failed.
        this.isAcknowledged = true;
    }

    /**
     * Returns "" when the key is absent or the lookup throws. These four helpers never propagate
     * an error; their defaults are "", 0, false and 0.
     */
    private String getStringValue(JSONObject json, String key){
        String value = "";

        try{
            value = json.getString(key);
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }

        return value;
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as a long.
     */
    private long getLongValue(JSONObject json, String key){
        long value = 0;

        try{
            value = json.getLong(key);
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }

        return value;
    }

    private boolean getBooleanValue(JSONObject json, String key){
        boolean value = false;

        try{
            value = json.getBoolean(key);
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }

        return value;
    }

    private int getIntValue(JSONObject json, String key){
        int value = 0;

        try{
            value = json.getInt(key);
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }

        return value;
    }

    public String getItemType(){
        return this.itemType;
    }
    public void setItemType(String itemType){
        this.itemType = itemType;
    }

    public String getOrderId() {
        return orderId;
    }


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public String getPackageName() {
        return packageName;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public String getSku() {
        return sku;
    }


    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Logs each entry at debug level before returning the field itself, which can be null.
     */
    public List<String> getSkus(){
        if(skus!=null){
            for(String sku:skus){
                LogUtils.d(TAG,"getSkus-sku:"+sku);
            }
        }

        return skus;
    }

    /**
     * Logs each incoming entry, then stores the list as given. A null list is stored as null.
     */
    public void setSkus(List<String> skus){
        if(skus!=null){
            for(String sku:skus){
                LogUtils.d(TAG,"setSkus-sku:"+sku);
            }
        }

        this.skus = skus;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }


    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }


    public String getDeveloperPayload() {
        return developerPayload;
    }


    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }



    public String getToken() {
        return token;
    }


    public void setToken(String token) {
        this.token = token;
    }



    public String getOriginalJson() {
        return originalJson;
    }


    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }



    public String getSignature() {
        return signature;
    }


    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isAutoRenewing() {
        return isAutoRenewing;
    }

    public void setIsAutoRenewing(boolean isAutoRenewing) {
        this.isAutoRenewing = isAutoRenewing;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public void setIsAcknowledged(boolean isAcknowledged) {
        this.isAcknowledged = isAcknowledged;
    }


    /**
     * Compares state with the billing-library PENDING constant whichever source set the state.
     * Sources that never set state leave it at 0.
     */
    public boolean isPending(){
        return (this.state == Purchase.PurchaseState.PENDING);
    }

    public boolean isConsumable() {
        return isConsumable;
    }

    public void setConsumable(boolean consumable) {
        isConsumable = consumable;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public String toString(){
        // Shows only the item type and the original JSON. This is null for the xiaomi constructor,
        // which never sets it.
        return "PurchaseInfo(type:"+itemType+"):"+this.originalJson;
    }
}
