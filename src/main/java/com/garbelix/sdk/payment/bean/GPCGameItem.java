/*
 * Serializable model of a purchasable game item, built from one of two JSON layouts. The
 * deprecated createFromJSON reads "pc_"-prefixed keys. createFromJsonV2 reads plain keys plus an
 * optional "present_list" of promotions. Both factories pass the same JSON object to
 * GPCGameItemPurchase and to GPCGameItemPricing.create, which builds price objects for the item
 * id. The int codes in Type, Category and Flag are meant to be compared with the type, category
 * and flag fields. Getters for the scalar fields and purchase are synchronized on the instance,
 * while setters, getPromotions and getPricing are not.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPCGameItem implements Serializable {

    public static class Type implements Serializable {
        public final static int CONSUMABLE = 1;
        public final static int AUTO_RENEWABLE_SUBSCRIPTION = 2;
    }
    public static class Category implements Serializable {
        public final static int CASH = 1;
        public final static int COIN = 2;
        public final static int GOLD = 3;
        public final static int SILVER = 4;
        public final static int ACTIVITY = 6;
        public final static int FRAUD = 11;
        public final static int REDEEMED_IN_STORE = 15;    // 以店點兌換
        public final static int STORE_POINT = 16;    // 店點類型
        public final static int SERVICE = 99;
    }

    public static class Flag implements Serializable {
        public final static int NORMAL = 1;
        public final static int DISCOUNTED = 2;
        public final static int HOT = 3;
        public final static int NEW = 4;
    }

    private Integer id;
    private Integer associatedSubscriptionItemId;
    private String title;
    private Integer point;
    private Integer freePoints;
    private int type;
    private int category;
    /**
     * Stays 0 when V2 JSON has no "flag", and 0 matches no Flag constant.
     */
    private int flag;
    /**
     * Both factories read this with getInt, so any fraction is dropped before it is stored; 1.5 in
     * the JSON becomes 1.0.
     */
    private double creditRate;
    private GPCGameItemPurchase purchase;
    private GPCGameItemPricing price;
    private List<GPCGameItemPromotion> promotions;

    /**
     * @deprecated 請改用 {@link GPCGameItem#createFromJsonV2(JSONObject)}
     */
    @Deprecated
    public static GPCGameItem createFromJSON(JSONObject itemJSON) throws JSONException {
        // All seven "pc_" keys read below are required. getInt or getString throws JSONException
        // if one is absent, and the item is not created.
        GPCGameItem item = new GPCGameItem();
        item.id = itemJSON.getInt("pc_id");
        item.title = itemJSON.getString("pc_name");
        item.point = itemJSON.getInt("pc_point");
        item.freePoints = itemJSON.getInt("pc_free_point");
        item.type = itemJSON.getInt("pc_type");
        item.category = itemJSON.getInt("pc_category");
        item.flag = itemJSON.getInt("pc_flag");

        // "sc_id" is optional. When it is absent or null, associatedSubscriptionItemId stays null.
        if (!itemJSON.isNull("sc_id")) {
            item.associatedSubscriptionItemId = itemJSON.getInt("sc_id");
        }
        // Required in this layout, while V2 treats "credit_rate" as optional.
        item.creditRate = itemJSON.getInt("pc_credit_rate");

        GPCGameItemPurchase purchase = GPCGameItemPurchase.createFromJSON(itemJSON);
        item.purchase = purchase;

        // item.id is unboxed here. It was set from a required key above, so it is not null at this
        // point.
        GPCGameItemPricing price = GPCGameItemPricing.create(item.id, itemJSON);
        item.price = price;

        return item;
    }

    /**
     * Requires "id", "name", "point", "type" and "category". Reads "flag", "present_list",
     * "related_sc_id" and "credit_rate" only when present and not null.
     */
    public static GPCGameItem createFromJsonV2(JSONObject itemJson) throws JSONException {
        GPCGameItem item = new GPCGameItem();
        item.setId(itemJson.getInt("id"));
        item.setTitle(itemJson.getString("name"));
        item.setPoint(itemJson.getInt("point"));
        item.setType(itemJson.getInt("type"));
        item.setCategory(itemJson.getInt("category"));
        if (!itemJson.isNull("flag"))
            item.setFlag(itemJson.getInt("flag"));

        // freePoints is the sum of every promotion's points. For example, entries of 100 and 50
        // give 150 with two promotions. An empty array gives 0 and an empty list. An absent list
        // gives 0 and leaves promotions null.
        int freePoints = 0;
        if (!itemJson.isNull("present_list")) {
            JSONArray promotionListJSON = itemJson.getJSONArray("present_list");
            List<GPCGameItemPromotion> promotions = new ArrayList<>();
            for (int i = 0; i < promotionListJSON.length(); i++) {
                // A promotion entry missing any required key throws and aborts the whole item.
                GPCGameItemPromotion promotion = GPCGameItemPromotion.createFromJson(promotionListJSON.getJSONObject(i));
                freePoints += promotion.getFreePoints();
                promotions.add(promotion);
            }
            item.setPromotions(promotions);
        }
        item.setFreePoints(freePoints);

        if (!itemJson.isNull("related_sc_id"))
            item.setAssociatedSubscriptionItemId(itemJson.getInt("related_sc_id"));

        if (!itemJson.isNull("credit_rate"))
            item.setCreditRate(itemJson.getInt("credit_rate"));

        item.setPurchase(GPCGameItemPurchase.createFromJsonV2(itemJson));
        // Set through the field because there is no setter for price.
        item.price = GPCGameItemPricing.create(item.id, itemJson);
        return item;
    }

    public synchronized Integer getId() {
        return id;
    }

    public synchronized Integer getAssociatedSubscriptionItemId() {
        return associatedSubscriptionItemId;
    }

    public synchronized String getTitle() {
        return title;
    }

    public synchronized Integer getPoint() {
        return point;
    }

    public synchronized Integer getFreePoints() {
        return freePoints;
    }

    public synchronized int getType() {
        return type;
    }

    public synchronized int getCategory() {
        return category;
    }

    public synchronized int getFlag() {
        return flag;
    }

    public synchronized double getCreditRate() {
        return creditRate;
    }

    @Deprecated
    public synchronized GPCGameItemPurchase getPurchase() {
        return purchase;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setPurchase(GPCGameItemPurchase purchase) {
        this.purchase = purchase;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setFreePoints(Integer freePoints) {
        this.freePoints = freePoints;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Null for items built by the deprecated factory, and for V2 items whose JSON lacked
     * "present_list".
     */
    public List<GPCGameItemPromotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<GPCGameItemPromotion> promotions) {
        this.promotions = promotions;
    }

    public void setAssociatedSubscriptionItemId(Integer associatedSubscriptionItemId) {
        this.associatedSubscriptionItemId = associatedSubscriptionItemId;
    }

    public void setCreditRate(double creditRate) {
        this.creditRate = creditRate;
    }

    public GPCGameItemPricing getPricing() {
        return price;
    }

    @Override
    public String toString() {
        return "GPCGameItem{" +
                "id=" + id +
                ", associatedSubscriptionItemId=" + associatedSubscriptionItemId +
                ", title='" + title + '\'' +
                ", point=" + point +
                ", freePoints=" + freePoints +
                ", type=" + type +
                ", category=" + category +
                ", flag=" + flag +
                ", creditRate=" + creditRate +
                ", price=" + price +
                ", promotions=" + promotions +
                '}';
    }
}
