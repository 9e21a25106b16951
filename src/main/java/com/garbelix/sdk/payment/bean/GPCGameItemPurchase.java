/*
 * Holds a game item's price data read from a server JSON object and answers price queries for a
 * chosen currency. Either static factory builds an instance. Each reads a raw price configuration
 * string and a USD price, then picks the display currency through GPCCurrency.detectByCountry with
 * USD passed in; createFromJSON also reads a memo. Each currency price lookup parses the stored
 * configuration string again, using the currency's enum name as the key, and throws when no price
 * exists. The third-platform and micros fields are plain values that callers set and read through
 * their accessors.
 */
package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

import com.garbelix.wrapper.util.LogUtils;

import java.io.Serializable;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GPCGameItemPurchase implements Serializable {

    public static final String TAG = "GPCGameItemPurchase";

    @Deprecated
    private GPCCurrency.Currency currency;

    @Deprecated
    private double USDPrice;

    @Deprecated
    private String memo;

    /**
     * JSON object text mapping currency names to prices, or an empty string when the source had
     * none; either factory leaves it non-null.
     */
    @Deprecated
    private String priceRawConfig;

    @Deprecated
    private String thirdPlatformCurrencyPrice;

    @Deprecated
    private String thirdPlatformOriginalCurrencyPrice;

    @Deprecated
    private String thirdPlatformPriceCurrencyCode;

    @Deprecated
    private long googlePlayPriceAmountMicros;

    @Deprecated
    public GPCCurrency.Currency getCurrency() {
        return currency;
    }

    @Deprecated
    public void setCurrency(GPCCurrency.Currency currency) {
        this.currency = currency;
    }

    @Deprecated
    public double getUSDPrice() {
        return this.USDPrice;
    }

    @Deprecated
    public double getPrice() throws Exception {
        return getPriceByCurrency(currency);
    }

    @Deprecated
    public String getFormattedPrice() throws Exception {
        // Formats with the default locale's number format, so 1234.5 may print as "1,234.5" under
        // one locale and with other separators under another.
        return NumberFormat.getNumberInstance().format(getPriceByCurrency(currency));
    }

    @Deprecated
    public double getPriceByCurrency(GPCCurrency.Currency currency) throws Exception {
        Double retVal = lookUpCurrencyPrice(currency.name());
        // A null lookup covers an empty config, an unparsable config, or no non-null entry for
        // this currency. For example, with config {"EUR":4.99}, asking for JPY throws "The price
        // of JPY is not found".
        if (retVal == null) {
            throw new Exception((String.format("The price of %s is not found", currency.name())));
        }

        return retVal;
    }

    @Deprecated
    public String getCurrencyDisplay () {
        return GPCCurrency.getDisplayName(currency);
    }

    @Deprecated
    public String getPriceRawConfig () {
        return priceRawConfig;
    }

    @Deprecated
    public synchronized String getMemo() {
        return this.memo;
    }

    @Deprecated
    public synchronized String getThirdPlatformCurrencyPrice() {
        return this.thirdPlatformCurrencyPrice;
    }

    @Deprecated
    public synchronized void setThirdPlatformCurrencyPrice(String price) {
        this.thirdPlatformCurrencyPrice = price;
    }

    @Deprecated
    public String getThirdPlatformOriginalCurrencyPrice() {
        return this.thirdPlatformOriginalCurrencyPrice;
    }

    @Deprecated
    public void setThirdPlatformOriginalCurrencyPrice(String price) {
        this.thirdPlatformOriginalCurrencyPrice = price;
    }

    @Deprecated
    public String getThirdPlatformPriceCurrencyCode() {
        return this.thirdPlatformPriceCurrencyCode;
    }

    @Deprecated
    public void setThirdPlatformPriceCurrencyCode(String price) {
        this.thirdPlatformPriceCurrencyCode = price;
    }

    @Deprecated
    public long getGooglePlayPriceAmountMicros() {
        return this.googlePlayPriceAmountMicros;
    }

    @Deprecated
    public void setGooglePlayPriceAmountMicros(long price) {
        this.googlePlayPriceAmountMicros = price;
    }

    @Deprecated
    private Double lookUpCurrencyPrice(String currencyName) {
        LogUtils.i(TAG, "lookUpCurrencyPrice for "+ currencyName);

        try {
            if (TextUtils.isEmpty(this.priceRawConfig)) {
                LogUtils.d(TAG, "priceRawConfig is null.");
                return null;
            }
            // The config is parsed on every lookup rather than cached.
            JSONObject priceMap = new JSONObject(this.priceRawConfig);
            // isNull is true both for a missing key and for a JSON null, so either one yields
            // null. getDouble also coerces numeric strings, so "4.99" gives 4.99.
            if (!priceMap.isNull(currencyName)) {
                return priceMap.getDouble(currencyName);
            }
        } catch (JSONException e) {
            // A parse or type failure is logged and reported as not found instead of being thrown.
            LogUtils.e(TAG, "", e);
            return null;
        }
        return null;
    }

    @Deprecated
    public static synchronized GPCGameItemPurchase createFromJSON(JSONObject json) throws JSONException {
        GPCGameItemPurchase returnVal = new GPCGameItemPurchase();

        if (!json.isNull("pcc_price_cfg")) {
            returnVal.priceRawConfig = json.getString("pcc_price_cfg");
        } else {
            returnVal.priceRawConfig = "";
        }
        // Unlike the price fields, this key has no default: if pcc_memo is missing, getString
        // throws JSONException out of the factory.
        returnVal.memo = json.getString("pcc_memo");

        if (!json.isNull("pcc_price_usd")) {
            // The USD price is read as a string and then parsed, so "1.99" becomes 1.99. A
            // non-numeric value throws NumberFormatException, which is not the declared
            // JSONException.
            returnVal.USDPrice = Double.parseDouble(json.getString("pcc_price_usd"));
        } else {
            returnVal.USDPrice = 0.0;
        }

        returnVal.currency = GPCCurrency.detectByCountry(GPCCurrency.Currency.USD);

        return returnVal;
    }

    /**
     * Works like createFromJSON but reads the unprefixed keys price_cfg and price_usd and sets no
     * memo, so getMemo returns null for instances built here.
     */
    public static synchronized GPCGameItemPurchase createFromJsonV2 (JSONObject json) throws JSONException {
        GPCGameItemPurchase returnVal = new GPCGameItemPurchase();

        if (!json.isNull("price_cfg")) {
            returnVal.priceRawConfig = json.getString("price_cfg");
        } else {
            returnVal.priceRawConfig = "";
        }

        if (!json.isNull("price_usd")) {
            returnVal.USDPrice = Double.parseDouble(json.getString("price_usd"));
        } else {
            returnVal.USDPrice = 0.0;
        }
        returnVal.currency = GPCCurrency.detectByCountry(GPCCurrency.Currency.USD);

        return returnVal;
    }
}
