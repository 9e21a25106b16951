package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.bean.GPCEasternStandardTime;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGameItemPromotion implements Serializable {

    private int freePoints;
    private GPCEasternStandardTime endAt;
    private int accountsFor;
    private String localizedMemo;


    public int getFreePoints() {
        return freePoints;
    }

    public void setFreePoints(int freePoints) {
        this.freePoints = freePoints;
    }

    public GPCEasternStandardTime getEndAt() {
        return endAt;
    }

    public void setEndAt(GPCEasternStandardTime endAt) {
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

    public static GPCGameItemPromotion createFromJson(JSONObject json) throws JSONException {
        GPCGameItemPromotion promotion = new GPCGameItemPromotion();
        promotion.setFreePoints(json.getInt("point"));

        GPCEasternStandardTime endAt = new GPCEasternStandardTime();
        endAt.initWithTimestampOfSecond(json.getLong("end_time"));

        promotion.setEndAt(endAt);
        promotion.setLocalizedMemo(json.getString("memo"));
        promotion.setAccountsFor(json.getInt("percent"));
        return promotion;
    }
}
