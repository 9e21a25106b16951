/*
 * Looks up localized UI text by text key for a game. getText takes a language code from a per-game
 * override set through setGameIdToLanguage, or else from the two-digit language part of the game
 * ID via GameIDStruct and GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR. It then reads the text from
 * TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE and falls back to the "en" entry when nothing is found. All
 * three maps are static, public and mutable, and every caller shares them.
 */
package com.garbelix.operations.migrate.utils.common;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class I18N {
    private static final String TAG="I18N";
    public static final String KEY_BUY = "buy";

    /**
     * text key to language,text
     */
    public static final Map<String,Map<String,String>> TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE=new HashMap<String,Map<String,String>>();
    static {
        //buy menu
        TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.put(KEY_BUY, new HashMap<String, String>() {
            {
                put("zh-cn", "\u8d2d\u4e70");
                put("zh-tw", "\u8cfc\u8cb7");
                put("en", "Buy");
                put("ja", "\u8cfc\u5165");
                put("ko","\uad6c\ub9e4");
                put("de","Kaufen");
                put("fr","Acheter");
                put("ru","\u041a\u0443\u043f\u0438\u0442\u044c");
                put("es","Comprar");
                put("vi","Mua");
                put("id","Beli");
                put("th","\u0E0B\u0E37\u0E49\u0E2D");
                put("tr","Sat\u0131n al");
                put("it","Acquista");
                put("pt","Comprar");
                put("ar","\u0634\u0631\u0627\u0621");
                put("uk","\u041a\u0443\u043f\u0438\u0442\u0438");
                put("my","Beli");
                put("pl","Kup");
                put("es_co","Comprar");
                put("cs","Koupit");//捷克：Koupit
                put("ro","Cumpără");//罗马尼亚：Cumpără
                put("nl","Kopen");//荷兰：Kopen
            }
        });
    }
    /**
     * The constructor takes languageForTranslate, displayLanguage and code in that order, which
     * differs from the field order. getText reads only code.
     */
    public static class GameLanguage{
        public String displayLanguage;
        public String languageForTranslate;
        public String code;
        public GameLanguage(String languageForTranslate,String displayLanguage,String code){
            this.languageForTranslate = languageForTranslate;
            this.displayLanguage = displayLanguage;
            this.code = code;
        }
    }
    /**
     * Maps the languagePart of a game ID to its language. Several parts share a code ("17" and
     * "22" both give "pt"). Some codes, such as "arb", "ms" and "us", have no entry in the text
     * table, so getText falls back to English for them.
     */
    public static final Map<String,GameLanguage> GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR =new HashMap<String,GameLanguage>(){
        {
            put("01",new GameLanguage("en","English","en"));
            put("02",new GameLanguage("zh-TW","繁體中文","zh-tw"));
            put("03",new GameLanguage("en","English","ph"));
            put("04",new GameLanguage("en","English","us"));
            put("05",new GameLanguage("de","Deutsch","de"));
            put("06",new GameLanguage("fr","Français","fr"));
            put("07",new GameLanguage("ru","Русский","ru"));
            put("08",new GameLanguage("ja","日本語","ja"));
            put("09",new GameLanguage("es","Español","es"));
            put("10",new GameLanguage("th","ไทย","th"));
            put("11",new GameLanguage("id","Indonesia","id"));
            put("12",new GameLanguage("it","Italiano","it"));
            put("13",new GameLanguage("ko","한구어","ko"));
            put("14",new GameLanguage("ms","Bahasa Malaysia","ms"));
            put("15",new GameLanguage("vi","Tiếng Việt","vi"));
            put("16",new GameLanguage("tr","Türkçe","tr"));
            put("17",new GameLanguage("pt","Português","pt"));
            put("18",new GameLanguage("ar","العربية","arb"));
            put("19",new GameLanguage("zh-CN","简体中文","zh-cn"));
            put("20",new GameLanguage("en","English","in"));
            put("21",new GameLanguage("en","English","eu"));
            put("22",new GameLanguage("pt","Português","pt"));
            put("23",new GameLanguage("cs","čeština","cs"));//捷克：Koupit
            put("24",new GameLanguage("uk","укра\u0457нська","uk"));//乌克兰 Купити
            put("25",new GameLanguage("ro","limba română","ro"));//罗马尼亚：Cumpără
            put("26",new GameLanguage("pl","Polski","pl"));//波兰 Kup
            put("27",new GameLanguage("nl","Nederlands","nl"));//荷兰：Kopen
            put("28",new GameLanguage("en","English","ir"));//爱尔兰：Buy
            put("29",new GameLanguage("en","English","da"));//丹麦：Buy
            put("30",new GameLanguage("en","English","bg"));//保加利亚：Buy
            put("31",new GameLanguage("en","English","hu"));//匈牙利：Buy
            put("32",new GameLanguage("en","English","no"));//挪威：Buy
            put("33",new GameLanguage("en","English","el"));//希腊：Buy
            put("34",new GameLanguage("en","English","sk"));//斯洛伐克：Buy
            put("35",new GameLanguage("en","English","sv"));//瑞典：Buy
            put("36",new GameLanguage("en","English","fi"));//芬兰：Buy
            put("37",new GameLanguage("en","English","ur"));//乌尔都语：Buy
            put("38",new GameLanguage("es","Español(LATAM)","es_co"));//南美地区 comprar
            put("39",new GameLanguage("vi","Tiếng Việt","vi"));//越南
        }
    };
    /**
     * Overrides keyed by full game ID; each value must be a code from the text table, not a
     * two-digit language part. It is a plain HashMap with no locking, so writes from
     * setGameIdToLanguage and reads from getText on different threads are not coordinated here.
     */
    public static Map<String,String> CUSTOM_GAME_ID_TO_LANGUAGE=new HashMap<String,String>();

    /**
     * 根据游戏ID和文本KEY获取文本值
     */
    public static String getText(String gameId,String key){
        String text="";
        // handle stays true unless a lookup finds non-null text, and a true value sends control to
        // the English fallback.
        boolean handle=true;
        if (CUSTOM_GAME_ID_TO_LANGUAGE.containsKey(gameId)){
            String code = CUSTOM_GAME_ID_TO_LANGUAGE.get(gameId);
            if (TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)){
                text = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key).get(code);
                handle = text == null;
            }
        }else{
            // For an ID of any other length, languagePart stays null, the check below fails and
            // English is used. A null gameId throws NullPointerException inside GameIDStruct.
            GameIDStruct gameIdStruct=new GameIDStruct(gameId);
            if (!TextUtils.isEmpty(gameIdStruct.languagePart)&&GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR.containsKey(gameIdStruct.languagePart)){
                GameLanguage gameLanguage = GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR.get(gameIdStruct.languagePart);
                if (TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)){
                    // For example, "ABCD181234" has part "18" and code "arb". The buy table holds
                    // no "arb", so text is null and the English "Buy" is returned.
                    text = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key).get(gameLanguage.code);
                    handle = text == null;
                }
            }
        }
        if (handle){
            //当前语言未找到，回退到英语
            if (TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)){
                text = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key).get("en");
            }else{
                // An unknown key returns the initial empty string, even when a custom code was set
                // for the game.
                Log.w(TAG,"not found key:"+key);
            }
        }
        return text;
    }
    public static void setGameIdToLanguage(String gameId,String language){
        CUSTOM_GAME_ID_TO_LANGUAGE.put(gameId,language);
    }

}
