/*
 * Resolves the display language and looks up localized tip strings in JSON assets. A custom
 * language wins if set. Otherwise the language comes from characters 4–5 of a 10- or 11-character
 * game id, with "en" as the fallback. localStringByKey maps that language to an asset path and
 * loads the whole file once into a static per-language cache. It parses the file as a JSON object
 * and returns the value for the key, or "" on any failure. gameId, customLanguage and the cache
 * are static, so all callers share them.
 */
package com.garbelix.wrapper.sdk.utils.common;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.wrapper.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

public class GPCLocalizationHelper {

    private final static String TAG = "GPCLocalizationHelper";
    /**
     * Read only by getLanguage; localStringByKey uses its own gameId argument instead.
     */
    private static String gameId;

    /**
     * Keyed by language name, not by file path; each value is a whole file's text. Entries are
     * never removed.
     */
    private static HashMap<String, String> tipsCache = new HashMap<>();

    public static void setGameId(String gameId) {
        GPCLocalizationHelper.gameId = gameId;
    }

    /**
     * Empty means no override. getLanguage also treats null as no override, and so does the
     * TextUtils.isEmpty check in localStringByKey.
     */
    private static String customLanguage = "";

    public static String getLanguage() {
        if (customLanguage != null && customLanguage.length() > 0) {
            return customLanguage;
        }
        return getLanguageName(gameId);

    }

    public static void SetCustomLanguage(String customLanguage) {
        GPCLocalizationHelper.customLanguage = customLanguage;
    }

    public static boolean isArabic() {
        String lan = getLanguage();
        // Compares the resolved name, so either a custom language "ar" or a game id with code "18"
        // gives true.
        if (lan.equals("ar")) {
            return true;
        }
        return false;
    }

    /**
     * Only the length is checked, so every accepted id is long enough for substring(4, 6).
     */
    private static boolean isCorrectGameId(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return false;
        } else if (gameId.length() == 10 || gameId.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    private static String getTipsFromCache(Context context, String fileName, String languageName) {
        String tips = tipsCache.get(languageName);
        // An empty cached string counts as missing, so a file with empty content is read again on
        // each call.
        if (TextUtils.isEmpty(tips)) {
            StringBuilder stringBuilder = new StringBuilder("");
            try {

                InputStream input;

                input = context.getAssets().open(fileName);
                //read
                BufferedReader br  = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                String line = "";
                // Lines are joined without separators, which leaves the whitespace between JSON
                // tokens harmless.
                while ((line=br.readLine()) != null){
                    stringBuilder.append(line);
                }
                br.close();

                tips = stringBuilder.toString();
                tipsCache.put(languageName,tips);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

        return tips;
    }
    /**
     * Parses the full text on every lookup. A missing key or text that is not JSON makes getString
     * throw, and "" is returned.
     */
    private static String getTipFromAssets(String tips, String key) {
        String tip = "";
        try {
            JSONObject jsonObject = new JSONObject(tips);
            tip = jsonObject.getString(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return tip;
    }
    private static String getLanguageName(String gameId) {
        String languageName = "en";
        if (!isCorrectGameId(gameId)) {
            return languageName;
        }
        // Zero-based positions 4 and 5 hold a two-digit code: "ABCD09EFGH" gives "09", which maps
        // to "es". Codes not listed, such as "03", keep "en".
        String languageCode = gameId.substring(4, 6);

        LogUtils.i(TAG,"languageCode:"+languageCode);
        if(TextUtils.equals(languageCode, "01")){
            languageName = "en";
        }else if(TextUtils.equals(languageCode, "02")){
            languageName = "zh-Hant";
        }else if(TextUtils.equals(languageCode, "05")){
            languageName = "de";
        }else if(TextUtils.equals(languageCode, "06")){
            languageName = "fr";
        }else if(TextUtils.equals(languageCode, "07")){
            languageName = "ru";
        }else if(TextUtils.equals(languageCode, "08")){
            languageName = "ja";
        }else if(TextUtils.equals(languageCode, "09")){
            languageName = "es";
        }else if(TextUtils.equals(languageCode, "10")){
            languageName = "th";
        }else if(TextUtils.equals(languageCode, "11")){
            languageName = "id";
        }else if(TextUtils.equals(languageCode, "12")){
            languageName = "it";
        }else if(TextUtils.equals(languageCode, "13")) {
            // These names must match the ones getFileName checks. For example, "kr" is mapped
            // there to tips-ko.
            languageName = "kr";
        }else if(TextUtils.equals(languageCode, "14")) {
            languageName = "my";
        }else if(TextUtils.equals(languageCode, "15")) {
            languageName = "vi";
        }else if(TextUtils.equals(languageCode, "16")) {
            languageName = "tr";
        }else if(TextUtils.equals(languageCode, "18")) {
            languageName = "ar";
        }else if(TextUtils.equals(languageCode, "19")) {
            languageName = "zh-Hans";
        }else if(TextUtils.equals(languageCode, "22")) {
            languageName = "pt";
        }else if(TextUtils.equals(languageCode, "24")) {
            languageName = "uk";
        }

        return languageName;
    }

    /**
     * Any unlisted name, including an unlisted custom language, falls back to the English file.
     */
    private static String getFileName(String languageName) {

        String filePath = "guideline-localization/tips/strings.json";

        if(TextUtils.equals(languageName, "en")){
            filePath = "guideline-localization/tips/strings.json";
        }else if(TextUtils.equals(languageName, "zh-Hant")){
            filePath = "guideline-localization/tips-zh-rTW/strings.json";
        }else if(TextUtils.equals(languageName, "de")){
            filePath = "guideline-localization/tips-de/strings.json";
        }else if(TextUtils.equals(languageName, "fr")){
            filePath = "guideline-localization/tips-fr/strings.json";
        }else if(TextUtils.equals(languageName, "ru")){
            filePath = "guideline-localization/tips-ru/strings.json";
        }else if(TextUtils.equals(languageName, "ja")){
            filePath = "guideline-localization/tips-ja/strings.json";
        }else if(TextUtils.equals(languageName, "es")){
            filePath = "guideline-localization/tips-es/strings.json";
        }else if(TextUtils.equals(languageName, "th")){
            filePath = "guideline-localization/tips-th/strings.json";
        }else if(TextUtils.equals(languageName, "id")){
            filePath = "guideline-localization/tips-in-rID/strings.json";
        }else if(TextUtils.equals(languageName, "it")){
            filePath = "guideline-localization/tips-it/strings.json";
        }else if(TextUtils.equals(languageName, "kr")) {
            filePath = "guideline-localization/tips-ko/strings.json";
        }else if(TextUtils.equals(languageName, "my")){
            filePath = "guideline-localization/tips-ms-rMY/strings.json";
        }else if(TextUtils.equals(languageName, "vi")) {
            filePath = "guideline-localization/tips-vi/strings.json";
        }else if(TextUtils.equals(languageName, "tr")) {
            filePath = "guideline-localization/tips-tr-rTR/strings.json";
        }else if(TextUtils.equals(languageName, "ar")) {
            filePath = "guideline-localization/tips-ar/strings.json";
        }else if(TextUtils.equals(languageName, "zh-Hans")){
            filePath = "guideline-localization/tips-zh-rCN/strings.json";
        }else if(TextUtils.equals(languageName, "pt")){
            filePath = "guideline-localization/tips-pt/strings.json";
        }else if(TextUtils.equals(languageName, "uk")) {
            filePath = "guideline-localization/tips-uk-rUA/strings.json";
        }

        return filePath;
    }

    public static String localStringByKey(Context context, String gameId, String key) {
        // The custom language takes precedence as in getLanguage, but the id comes from the
        // argument, not the stored gameId.
        String languageName = TextUtils.isEmpty(customLanguage) ? getLanguageName(gameId) : customLanguage;
        String fileName = getFileName(languageName);
        // The cache key is the language name, so each name must always map to the same file.
        String tips = getTipsFromCache(context, fileName, languageName);
        return getTipFromAssets(tips, key);
    }
}
