/*
 * Maps the device's country to a currency constant, and maps currency constants to display text
 * and ISO 4217 codes. detectByCountry reads the country code through DeviceUtil with the module
 * context, upper-cases it, and looks it up in a static table. It falls back to the caller's
 * default when the code is not listed. Both static maps are filled lazily on first use with no
 * locking, so two threads calling at the same moment may each build a map.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.wrapper.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

public class GPCCurrency {

    private static final String TAG = "GPCCurrency";

    /**
     * Constant names are the values stored in the maps and passed to valueOf, so renaming a
     * constant changes the strings that lookups compare. RMB is not an ISO code;
     * getISO4217DisplayName maps it to "CNY".
     */
    public enum Currency {
        USD,
        RMB,
        EUR,
        TWD,
        BRL,
        MXN,
        THB,
        RUB,
        JPY,
        KRW,
        IDR,
        VND,
        AED, // United Arab Emirates
        QAR, // Qatari Rial
        EGP, // Egyptian Pound
        INR,
        SGD,
        CAD, // Canadian Dollar
        GBP,
        AUD, // Australian Dollar
        MOP,
        PHP, // Philippines Peso
        COP, // Colombian Peso
        MYR, // Malaysian Ringgit
        TRY, // Turkish Lira
        SAR, // Saudi Arabian Riyal
        CZK,
    }
    /**
     * Keys are upper-case two-letter country codes and values are Currency constant names.
     */
    private static HashMap<String, String> countryCurrencies;
    private static HashMap<String, String> displayNames;

    /**
     * Example: a device country of "jp" becomes "JP", maps to "JPY" and returns Currency.JPY. A
     * code missing from the table, such as "US", returns defaultValue, which may be null.
     */
    public static Currency detectByCountry(Currency defaultValue) {
        if (countryCurrencies == null) {
            countryCurrencies = new HashMap<>();
            countryCurrencies.put("AS", Currency.USD.name());
            countryCurrencies.put("TW", Currency.TWD.name());
            countryCurrencies.put("BR", Currency.BRL.name());
            countryCurrencies.put("MX", Currency.MXN.name());
            countryCurrencies.put("TH", Currency.THB.name());
            countryCurrencies.put("RU", Currency.RUB.name());
            countryCurrencies.put("JP", Currency.JPY.name());
            countryCurrencies.put("KR", Currency.KRW.name());
            countryCurrencies.put("VN", Currency.VND.name());
            countryCurrencies.put("ID", Currency.IDR.name());
            countryCurrencies.put("CN", Currency.RMB.name());
            // Only these five euro countries are listed. Any other euro-area country gets
            // defaultValue.
            countryCurrencies.put("DE", Currency.EUR.name());
            countryCurrencies.put("ES", Currency.EUR.name());
            countryCurrencies.put("IT", Currency.EUR.name());
            countryCurrencies.put("PT", Currency.EUR.name());
            countryCurrencies.put("FR", Currency.EUR.name());
            countryCurrencies.put("AE", Currency.AED.name());
            countryCurrencies.put("QA", Currency.QAR.name());
            countryCurrencies.put("EG", Currency.EGP.name());
            countryCurrencies.put("IN", Currency.INR.name());
            countryCurrencies.put("SG", Currency.SGD.name());
            countryCurrencies.put("CA", Currency.CAD.name());
            countryCurrencies.put("GB", Currency.GBP.name());
            countryCurrencies.put("AU", Currency.AUD.name());
            countryCurrencies.put("MO", Currency.MOP.name());
            countryCurrencies.put("PH", Currency.PHP.name());
            countryCurrencies.put("CO", Currency.COP.name());
            countryCurrencies.put("MY", Currency.MYR.name());
            countryCurrencies.put("TR", Currency.TRY.name());
            countryCurrencies.put("SA", Currency.SAR.name());
            countryCurrencies.put("CZ", Currency.CZK.name());
        }

        // Locale.US keeps the upper-casing independent of the device language, so letters such as
        // "i" always become "I".
        String countryISO2Code = DeviceUtil.getCountryCode(ModulesManager.getContext()).toUpperCase(Locale.US);
        String result = countryCurrencies.get(countryISO2Code);
        return result == null ? defaultValue : Currency.valueOf(result);
    }

    /**
     * Only TWD has a custom symbol, "NT$". Every other constant returns its own name, for example
     * "JPY". A null currency throws at currency.name().
     */
    public static String getDisplayName(Currency currency) {
        if (displayNames == null) {
            displayNames = new HashMap<>();
            displayNames.put(Currency.TWD.name(), "NT$");
        }

        String displayName = displayNames.get(currency.name());
        return displayName == null ? currency.name() : displayName;
    }

    /**
     * Every constant except USD has an explicit case, and USD reaches the default. A constant
     * added to the enum without a case will also report "USD". A null argument throws
     * NullPointerException at the switch.
     */
    public static String getISO4217DisplayName(Currency currency) {
        switch (currency) {
            case RMB:return "CNY";
            case EUR:return "EUR";
            case TWD:return "TWD";
            case BRL:return "BRL";
            case MXN:return "MXN";
            case THB:return "THB";
            case RUB:return "RUB";
            case JPY:return "JPY";
            case KRW:return "KRW";
            case IDR:return "IDR";
            case VND:return "VND";
            case AED:return "AED";
            case QAR:return "QAR";
            case EGP:return "EGP";
            case INR:return "INR";
            case SGD:return "SGD";
            case CAD:return "CAD";
            case GBP:return "GBP";
            case MOP:return "MOP";
            case AUD:return "AUD";
            case PHP:return "PHP";
            case COP:return "COP";
            case MYR:return "MYR";
            case TRY:return "TRY";
            case SAR:return "SAR";
            case CZK:return "CZK";
            default:return "USD";
        }
    }

}
