package com.garbelix.wrapper.sdk.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    @Test
    public void tipIsReadFromTheLanguagesFileInTheGamesAssets() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/guideline-localization/tips/strings.json"));
            zip.write("{\"welcome\":\"Welcome\"}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/guideline-localization/tips-ja/strings.json"));
            zip.write("{\"welcome\":\"ようこそ\"}".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        assets.addAssetPath(apk.getPath());
        Context game = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals("ようこそ", GPCLocalizationHelper.localStringByKey(game, "1051080201", "welcome"));
        assertEquals("", GPCLocalizationHelper.localStringByKey(game, "1051080201", "farewell"));
        GPCLocalizationHelper.SetCustomLanguage("en");
        assertEquals("Welcome", GPCLocalizationHelper.localStringByKey(game, "1051080201", "welcome"));
    }
}
