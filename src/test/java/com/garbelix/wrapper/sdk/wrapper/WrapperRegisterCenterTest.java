package com.garbelix.wrapper.sdk.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrapperRegisterCenterTest {

    @Test
    public void engineCallsGetJsonAnswers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WrapperRegisterCenter center = WrapperRegisterCenter.getInstance();
        center.register();

        JSONObject atLeastT = new JSONObject(center.call("APIUtils_IsAtLeastT", "{}"));
        assertEquals(WrapperResultCode.OK, atLeastT.getInt("code"));
        assertTrue(atLeastT.getJSONObject("data").getBoolean("result"));

        JSONObject camera = new JSONObject(center.call("PermissionsHelper_hasPermission", "{\"permission\":\"CAMERA\"}"));
        assertEquals(WrapperResultCode.OK, camera.getInt("code"));
        assertTrue(camera.getJSONObject("data").getBoolean("result"));

        JSONObject notifications = new JSONObject(center.call("PermissionsHelper_hasPermission", "{\"permission\":\"POST_NOTIFICATIONS\"}"));
        assertFalse(notifications.getJSONObject("data").getBoolean("result"));

        JSONObject broken = new JSONObject(center.call("PermissionsHelper_hasPermission", "not json"));
        assertEquals(WrapperResultCode.JSON_ERROR, broken.getInt("code"));
    }
}
