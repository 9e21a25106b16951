package com.garbelix.i18n;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.common.GameIDStruct;
import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 文本的多语言：语言由游戏 ID 决定（可由 forceI18N 指定），文本取自资源 values-&lt;locale&gt;/ops_i18n.xml，缺失时为英语
 */
public class I18NHelper {

    private static final String TAG = "I18NHelper";

    private static final Map<String, I18NItem> FORCED_ITEMS = new HashMap<>();

    private static Context sContext;
    private static String sGameId;
    private static I18NItem sCurrentItem = I18NItem.EN;
    private static Resources sResources;

    public static synchronized void init(Context context, String gameId) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sGameId = gameId;
        I18NItem item = FORCED_ITEMS.get(gameId);
        if (item == null) {
            item = TextUtils.isEmpty(gameId) ? I18NItem.EN : I18NItem.ofCode(new GameIDStruct(gameId).languagePart);
        }
        setCurrentItem(item);
    }

    /**
     * 指定游戏使用的语言
     *
     * @param languageCode I18NItem 的 locale，如 "zh-rTW"
     */
    public static synchronized void forceI18N(String gameId, String languageCode) {
        I18NItem item = I18NItem.ofLocale(languageCode);
        FORCED_ITEMS.put(gameId, item);
        if (sGameId == null || TextUtils.equals(sGameId, gameId)) {
            setCurrentItem(item);
        }
    }

    public static synchronized I18NItem getCurrentI18NItem() {
        return sCurrentItem;
    }

    public static synchronized String getString(String key, Object... args) {
        if (sContext == null) {
            LogUtils.w(TAG, "getString before init, key:" + key);
            return "";
        }
        if (sResources == null) {
            Configuration configuration = new Configuration(sContext.getResources().getConfiguration());
            configuration.setLocale(sCurrentItem.toLocale());
            sResources = sContext.createConfigurationContext(configuration).getResources();
        }
        int id = sResources.getIdentifier(key, "string", sContext.getPackageName());
        if (id == 0) {
            LogUtils.w(TAG, "not found key:" + key);
            return "";
        }
        return args.length == 0 ? sResources.getString(id) : sResources.getString(id, args);
    }

    private static void setCurrentItem(I18NItem item) {
        sCurrentItem = item;
        sResources = null;
    }
}
