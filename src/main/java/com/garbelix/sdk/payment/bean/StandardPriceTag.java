/*
 * Formats a StandardPrice into display text for an item. Both text methods fall back to a
 * localized default when the price is null or unavailable for its current currency. CNY and RMB
 * amounts are printed as the raw number followed by 元, and every other currency goes through
 * NumberFormat in the set locale or the default one. Any formatting error also yields the default
 * text.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.utils.PaymentLocalize;
import com.garbelix.wrapper.util.LogUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class StandardPriceTag implements GPCGameItemPriceTag {

    protected int itemId;
    protected StandardPrice standardPrice;
    protected PaymentLocalize paymentLocalize;

    protected Locale locale = null;
    private static final String TAG = "StandardPriceTag";

    public StandardPriceTag(int itemId, StandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.standardPrice = standardPrice;
        this.paymentLocalize = paymentLocalize;
    }

    @Override
    public boolean isDiscounted() {
        if (standardPrice != null) {
            // StandardPrice answers getOriginalAmount with its own getAmount, so both sides come
            // from the same lookup.
            if (standardPrice.getAmount() != standardPrice.getOriginalAmount()) return true;
        }
        return false;
    }

    @Override
    public String getOriginalPriceText() {
        // A null price and an unavailable price both log at debug level and return the same
        // default text.
        if (standardPrice == null) {
            LogUtils.d(TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        if (standardPrice.isAvailable() == false) {
            LogUtils.d(TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        LogUtils.d(TAG, itemId + " standardPrice.getCurrency() = " + standardPrice.getCurrency());
        // The amount is concatenated as a double, so 6 prints as "6.0 元", with no currency
        // formatting.
        if ("CNY".equals(standardPrice.getCurrency()) || "RMB".equals(standardPrice.getCurrency())) {
            /**货币类型： 人民币 - Country Code：CN*/
            return standardPrice.getOriginalAmount() + " 元";
        }

        try {
            // Currency.getInstance throws for strings that are not valid ISO 4217 codes, such as a
            // lowercase "usd", and the catch turns that into the default text.
            Currency currency = Currency.getInstance(standardPrice.getCurrency());
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            // A set locale decides symbol placement and separators; without one, the device
            // default locale is used. USD 0.99 in a US English locale gives "$0.99".
            if (locale != null) formatter = NumberFormat.getCurrencyInstance(locale);
            formatter.setCurrency(currency);
            return formatter.format(standardPrice.getOriginalAmount());
        } catch (Exception e) {
            LogUtils.w(TAG, "itemId:" + itemId, e);
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
    }

    @Override
    public String getText() {
        if (standardPrice == null) {
            LogUtils.d(TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        if (standardPrice.isAvailable() == false) {
            LogUtils.d(TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
        LogUtils.d(TAG, itemId + " standardPrice.getCurrency() = " + standardPrice.getCurrency());
        if ("CNY".equals(standardPrice.getCurrency()) || "RMB".equals(standardPrice.getCurrency())) {/**货币类型： 人民币 - Country Code：CN*/
            return standardPrice.getAmount() + " 元";
        } else if (standardPrice.getAmount() == -1) {
            LogUtils.d(TAG, itemId + " standardPrice getAmount() is undefine currency.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }

        try {
            Currency currency = Currency.getInstance(standardPrice.getCurrency());
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            if (locale != null) formatter = NumberFormat.getCurrencyInstance(locale);
            formatter.setCurrency(currency);
            return formatter.format(standardPrice.getAmount());
        } catch (Exception e) {
            LogUtils.w(TAG, "itemId:" + itemId, e);
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }
    }

    /**
     * Passing null makes both text methods use the default locale again.
     */
    public void setLocale(Locale lclLocale) {
        this.locale = lclLocale;
    }
}
