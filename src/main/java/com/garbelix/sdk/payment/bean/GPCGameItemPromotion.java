/*
 * Serializable bonus-points promotion attached to a game item, built from one entry of the item's
 * "present_list" JSON.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.operations.migrate.bean.EasternStandardTime;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGameItemPromotion implements Serializable {

    private int freePoints;
    private EasternStandardTime endAt;
    /**
     * Filled from the JSON key "percent".
     */
    private int accountsFor;
    private String localizedMemo;


    public int getFreePoints() {
        return freePoints;
    }

    public void setFreePoints(int freePoints) {
        this.freePoints = freePoints;
    }

    public EasternStandardTime getEndAt() {
        return endAt;
    }

    public void setEndAt(EasternStandardTime endAt) {
        this.endAt = endAt;
    }

    public int getAccountsFor() {
        return accountsFor;
    }

    public void setAccountsFor(int accountsFor) {
        this.accountsFor = accountsFor;
    }

    public String getLocalizedMemo() {
        return localizedMemo;
    }

    public void setLocalizedMemo(String localizedMemo) {
        this.localizedMemo = localizedMemo;
    }

    /**
     * The keys "point", "end_time", "memo" and "percent" are all required, and a missing one
     * throws JSONException. "end_time" is read as a count of seconds and passed to
     * EasternStandardTime.
     */
    public static GPCGameItemPromotion createFromJson(JSONObject json) throws JSONException {
        GPCGameItemPromotion promotion = new GPCGameItemPromotion();
        promotion.setFreePoints(json.getInt("point"));

        EasternStandardTime endAt = new EasternStandardTime();
        endAt.initWithTimestampOfSecond(json.getLong("end_time"));

        promotion.setEndAt(endAt);
        promotion.setLocalizedMemo(json.getString("memo"));
        promotion.setAccountsFor(json.getInt("percent"));
        return promotion;
    }
}
