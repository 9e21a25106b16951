/*
 * Formats plain numbers in the default locale and currency amounts in a given or default locale,
 * e.g. 1234.5 gives "1,234.5" under an English US default.
 */
package com.garbelix.wrapper.util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class NumberFormatHelper {

    private static final String TAG = "NumberFormatHelper";

    public static String format(double number) {
        return NumberFormat.getNumberInstance().format(number);
    }

    public static String format(String currencyCode, double amount, Locale locale) {
        String formattedCurrency = "";
        try {
            // An unknown or null code throws here, and the catch logs it and leaves the result
            // empty; on success ("USD", 12.5, Locale.US) gives "$12.50".
            Currency currency = Currency.getInstance(currencyCode);
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            if (locale != null) {
                numberFormat = NumberFormat.getCurrencyInstance(locale);
            }
            numberFormat.setCurrency(currency);
            formattedCurrency = numberFormat.format(amount);
        } catch (Exception e) {
            LogUtils.w(TAG, "format error");
        }
        return formattedCurrency;
    }
}
