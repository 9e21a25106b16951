package com.garbelix.sdk.unity;

import static org.junit.Assert.assertEquals;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.i18n.I18NItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OPSI18NFixTest {

    private static I18NItem fixedFor(String gameId) {
        OPSI18NFix.fixI18N(gameId);
        I18NHelper.init(RuntimeEnvironment.getApplication(), gameId);
        return I18NHelper.getCurrentI18NItem();
    }

    @Test
    public void regionDigitsOfTheGameIdChooseTheLanguage() {
        assertEquals(I18NItem.TW, fixedFor("1051029902"));
        assertEquals(I18NItem.UA, fixedFor("10512499021"));
        assertEquals(I18NItem.EN, fixedFor("1051999902"));
        assertEquals(I18NItem.EN, fixedFor("105102"));
    }
}
