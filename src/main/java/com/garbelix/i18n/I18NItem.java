package com.garbelix.i18n;

import java.util.Locale;

/**
 * SDK 支持的语言：locale 为资源目录的限定符 (values-&lt;locale&gt;)，codes 为游戏 ID 第 5-6 位的语言段
 */
public enum I18NItem {
    EN("en", "01"),
    TW("zh-rTW", "02"),
    DE("de", "05"),
    FR("fr", "06"),
    RU("ru", "07"),
    JP("ja", "08"),
    ES("es", "09", "38"),
    TH("th", "10"),
    ID("in-rID", "11"),
    IT("it", "12"),
    KO("ko", "13"),
    MS("ms", "14"),
    VN("vi", "15", "39"),
    TR("tr-rTR", "16"),
    PT("pt", "17", "22"),
    ARB("ar", "18"),
    CN("zh-rCN", "19"),
    CS("cs", "23"),
    UA("uk-rUA", "24"),
    RO("ro", "25"),
    PL("pl", "26"),
    NL("nl", "27");

    private final String locale;
    private final String[] codes;

    I18NItem(String locale, String... codes) {
        this.locale = locale;
        this.codes = codes;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * java.util.Locale：如 "zh-rTW" 为 zh_TW
     */
    Locale toLocale() {
        String[] parts = locale.split("-r");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    static I18NItem ofCode(String code) {
        for (I18NItem item : values()) {
            for (String c : item.codes) {
                if (c.equals(code)) {
                    return item;
                }
            }
        }
        return EN;
    }

    static I18NItem ofLocale(String locale) {
        for (I18NItem item : values()) {
            if (item.locale.equalsIgnoreCase(locale)) {
                return item;
            }
        }
        return EN;
    }
}
