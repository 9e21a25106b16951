package com.garbelix.wrapper.sdk.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPCLocalizationHelperTest {

    @After
    public void tearDown() {
        GPCLocalizationHelper.SetCustomLanguage("");
        GPCLocalizationHelper.setGameId(null);
    }

    @Test
    public void languageComesFromTheGameIdUnlessTheGameSetsOne() {
        GPCLocalizationHelper.setGameId("1051180201");
        assertEquals("ar", GPCLocalizationHelper.getLanguage());
        assertTrue(GPCLocalizationHelper.isArabic());
        GPCLocalizationHelper.setGameId("1051080201");
        assertEquals("ja", GPCLocalizationHelper.getLanguage());
        GPCLocalizationHelper.setGameId("10510802");
        assertEquals("en", GPCLocalizationHelper.getLanguage());
        GPCLocalizationHelper.SetCustomLanguage("de");
        assertEquals("de", GPCLocalizationHelper.getLanguage());
        assertFalse(GPCLocalizationHelper.isArabic());
    }
}
