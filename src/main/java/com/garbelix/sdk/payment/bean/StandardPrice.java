/*
 * Holds an item's configured prices per currency code, which create parses from a JSON price_cfg
 * object, and returns the amount for the currently selected currency. The current currency starts
 * as USD and changes through setCurrency or isAvailable(String). getAmount returns -1 whenever
 * that currency has no usable price, and the availability checks rely on that value.
 */
package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardPrice implements GPCGameItemPrice {

    protected static final String DEFAULT_CURRENCY = "USD";

    protected int itemId;
    protected Map<String, Double> currencyToPriceMap;
    protected String currrentCurrency;
    private static final String TAG = "StandardPrice";

    public StandardPrice() {
        currencyToPriceMap = new HashMap<String, Double>();
        currrentCurrency = DEFAULT_CURRENCY;
    }

    @Override
    public String getCurrency() {
        return currrentCurrency;
    }

    @Override
    public double getAmount() {
        // A missing currency logs an error, while a key present with a null value returns -1
        // without logging. Either way the result is -1, so a price configured as exactly -1 also
        // reads as missing.
        if (currencyToPriceMap.containsKey(currrentCurrency)) {
            Double price = currencyToPriceMap.get(currrentCurrency);
            return price != null ? price : -1;
        } else {
            LogUtils.e(TAG, itemId + " Not found " + currrentCurrency + " price in Standard price.Please config it in platform.");
        }
        return -1;
    }

    @Override
    public double getOriginalAmount() {
        // Standard prices have no separate original, so StandardPriceTag.isDiscounted compares two
        // calls of the same getAmount.
        return getAmount();
    }

    public void setCurrency(String currency) {
        // Null or empty input resets the currency to USD instead of keeping the current one.
        if (TextUtils.isEmpty(currency)) {
            this.currrentCurrency = DEFAULT_CURRENCY;
        } else {
            this.currrentCurrency = currency;
        }
    }

    public Map<String, Double> getCurrencyToPriceMap() {
        return currencyToPriceMap;
    }

    public void setCurrencyToPriceMap(Map<String, Double> currencyToPriceMap) {
        this.currencyToPriceMap = currencyToPriceMap;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isAvailable(String currency) {
        // Switches the current currency as a side effect, so later getAmount and getCurrency calls
        // use it.
        setCurrency(currency);
        return getAmount() != -1;
    }

    public boolean isAvailable() {
        return getAmount() != -1;
    }

    public synchronized static StandardPrice create(int itemId, JSONObject jsonObj) {
        try {
            StandardPrice price = new StandardPrice();
            price.itemId = itemId;

            if (!jsonObj.isNull("price_cfg")) {
                JSONObject jsonObject = jsonObj.getJSONObject("price_cfg");

                Map<String, Double> maps = new HashMap<>();
                // org.json returns null from names() for an empty object, such as "price_cfg":{}.
                // The map then stays empty and getAmount returns -1 for every currency.
                JSONArray array = jsonObject.names();
                if (null == array) {
                    LogUtils.e(TAG, itemId + " not found any price in price_cfg.");
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        String key = (String) array.get(i);
                        // A value that cannot be read as a number throws JSONException, which
                        // discards the whole item, and create returns null.
                        // {"USD":0.99,"EUR":1.09} yields a two-entry map.
                        double price_value = jsonObject.getDouble(key);

                        maps.put(key, price_value);
                    }
                    price.setCurrencyToPriceMap(maps);
                }
            } else {
                // A missing price_cfg still returns a price object, only with an empty map.
                LogUtils.e(TAG, itemId + " response data error. not found price_cfg.");
            }
            return price;

        } catch (JSONException exception) {
            LogUtils.e(TAG, "itemId:" + itemId, exception);
        }
        return null;
    }
}
