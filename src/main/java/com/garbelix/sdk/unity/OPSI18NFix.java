/*
 * Registers a locale for a game ID with the OperationsSDK I18N store, taking the locale from two
 * characters of the ID. The private enum maps two-digit codes to Android-style locale tags. It
 * falls back to English when the ID is empty, has the wrong length, or holds an unknown code.
 */
package com.garbelix.sdk.unity;

import android.text.TextUtils;

import com.garbelix.operations.OperationsSDK;

public class OPSI18NFix {

    public static void fixI18N(String gameId) {
        String locale = I18NFixHelper.getLocaleByGameId(gameId);
        OperationsSDK.sharedInstance().getI18N().add(gameId, locale);
    }

    private enum I18NFixHelper {
        EN("01", "en"), TW("02", "zh-rTW"), DE("05", "de"), FR("06", "fr"), RU("07", "ru"), JP("08", "ja"),
        ES("09", "es"), TH("10", "th"), ID("11", "in-rID"), IT("12", "it"), KO("13", "ko"), VN("15", "vi"),
        TR("16", "tr-rTR"), ARB("18", "ar"), CN("19", "zh-rCN"), PT("22", "pt"), UA("24", "uk-rUA");

        private String code;
        private String locale;

        I18NFixHelper(String code, String locale) {
            this.code = code;
            this.locale = locale;
        }

        public String getCode() {
            return code;
        }

        public String getLocale() {
            return locale;
        }

        /**
         * For IDs of length 10 or 11, the characters at index 4 and 5 form the code: "08" there
         * gives "ja", while "03" matches no entry and gives "en".
         */
        public static String getLocaleByGameId(String gameId) {
            if (!verifyGameId(gameId)) {
                return I18NFixHelper.EN.getLocale();
            } else {
                return getLocaleByCode(gameId.substring(4, 6));
            }
        }

        /**
         * Only emptiness and length are checked; the two code characters need not be digits, since
         * an unmatched code falls back to English.
         */
        private static boolean verifyGameId(String gameId) {
            if (TextUtils.isEmpty(gameId))
                return false;
            if (gameId.length() != 10 && gameId.length() != 11)
                return false;
            return true;
        }

        private static String getLocaleByCode(String code) {
            // A linear scan over every entry, with no duplicate codes, so the first match is the
            // only match.
            for (I18NFixHelper fixHeiper : values()) {
                if (fixHeiper.code.equals(code)) {
                    return fixHeiper.locale;
                }
            }

            return I18NFixHelper.EN.locale;
        }
    }
}
