package com.garbelix.sdk.jarvis.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JUnityHelperTest {

    @Test
    public void deviceDetailJsonCarriesAppDeviceScreenAndSdkParts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        JSONObject detail = JUnityHelper.getDeviceDetailValue(activity);

        assertEquals(activity.getPackageName(), detail.getString("app_id"));
        assertEquals("android", detail.getString("device_platform_name"));
        assertEquals(Build.MODEL, detail.getString("device_model_name"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), detail.getString("android_version_code"));
        JSONArray screen = new JSONArray(detail.getString("screen_physical_resolution_value"));
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), screen.getString(0));
        assertTrue(detail.has("user_locale_identifier"));
        JSONArray sdks = new JSONArray(detail.getString("app_sdks_integrated"));
        assertEquals(2, sdks.length());
        assertEquals("emulator", sdks.getJSONObject(0).getString("id"));
        assertEquals("0.1.0", sdks.getJSONObject(0).getString("version"));
        assertEquals("v1.22.2", sdks.getJSONObject(1).getString("version"));
    }
}
