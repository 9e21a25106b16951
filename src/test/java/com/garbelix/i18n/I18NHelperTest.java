package com.garbelix.i18n;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class I18NHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gameIdPicksTheLanguage() {
        I18NHelper.init(context, "1051190201");
        assertEquals(I18NItem.CN, I18NHelper.getCurrentI18NItem());
        assertEquals("返回", I18NHelper.getString("ops_a_common_back"));
        assertEquals("最多可选择 9 项。", I18NHelper.getString("ops_a_limit_select_by_count", 9));

        I18NHelper.init(context, "1051990201");
        assertEquals("Back", I18NHelper.getString("ops_a_common_back"));
    }

    @Test
    public void forcedLanguageWinsOverTheGameId() {
        I18NHelper.forceI18N("1052190201", "ar");
        I18NHelper.init(context, "1052190201");
        assertEquals(I18NItem.ARB.getLocale(), I18NHelper.getCurrentI18NItem().getLocale());
        assertEquals("رجوع", I18NHelper.getString("ops_a_common_back"));

        I18NHelper.forceI18N("1052190201", "zh-rTW");
        assertEquals("確定", I18NHelper.getString("ops_a_ok"));
    }
}
