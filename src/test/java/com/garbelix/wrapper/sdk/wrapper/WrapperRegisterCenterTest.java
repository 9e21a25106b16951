package com.garbelix.wrapper.sdk.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The engine's JSON bridge and the runtime permissions behind it, called as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class WrapperRegisterCenterTest {
    private Activity activity;
    private WrapperRegisterCenter center;
    private final String[] answer = new String[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        center = WrapperRegisterCenter.getInstance();
        center.register();
    }

    private String request(String permission, int code) {
        answer[0] = null;
        center.call("PermissionsHelper_requestPermission",
                "{\"permission\":\"" + permission + "\",\"requestCode\":" + code + "}", data -> answer[0] = data);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, asked.requestCode);
        return asked.requestedPermissions[0];
    }

    private String result(String permission, int code, String grants) throws Exception {
        center.call("PermissionsHelper_onRequestPermissionsResult", "{\"requestCode\":" + code
                + ",\"permissions\":[\"" + permission + "\"],\"grantResults\":" + grants + "}");
        return new JSONObject(answer[0]).getJSONObject("data").getString("method");
    }

    private boolean has(String permission) throws Exception {
        String r = center.call("PermissionsHelper_hasPermission", "{\"permission\":\"" + permission + "\"}");
        return new JSONObject(r).getJSONObject("data").getBoolean("result");
    }

    @Test
    public void eachGetInstanceReachesTheObserversTheGameRegistered() throws Exception {
        String r = WrapperRegisterCenter.getInstance().call("PermissionsHelper_hasPermission", "{\"permission\":\"CAMERA\"}");
        assertFalse(new JSONObject(r).getJSONObject("data").getBoolean("result"));
    }

    @Test
    public void requestAsksAndReportsTheGrant() throws Exception {
        assertFalse(has("CAMERA"));
        assertEquals(Manifest.permission.CAMERA, request("CAMERA", 7));
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("onPermissionGranted", result(Manifest.permission.CAMERA, 7, "[0]"));
        assertTrue(has("CAMERA"));
    }

    @Test
    public void refusalsAreToldApartAndAnInterruptedRequestIsNoGrant() throws Exception {
        String camera = Manifest.permission.CAMERA;
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        request("CAMERA", 1);
        assertEquals("onPermissionDenied", result(camera, 1, "[-1]"));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        request("CAMERA", 2);
        assertEquals("onPermissionDeniedAndNoAsked", result(camera, 2, "[-1]"));
        request("CAMERA", 3);
        assertEquals("onGotoPermissionSettingPage", result(camera, 3, "[-1]"));
        request("CAMERA", 4);
        assertEquals("onPermissionDenied", result(camera, 4, "[]"));
    }

    @Test
    public void addPermissionThroughTheBridgeAndTheDirectCalls() throws Exception {
        center.call("PermissionsHelper_addPermission",
                "{\"key\":\"RECORD_AUDIO\",\"value\":\"" + Manifest.permission.RECORD_AUDIO + "\"}", data -> answer[0] = data);
        assertEquals(WrapperResultCode.OK, new JSONObject(answer[0]).getInt("code"));
        assertEquals(Manifest.permission.RECORD_AUDIO, request("RECORD_AUDIO", 9));

        assertTrue(new JSONObject(center.call("APIUtils_IsAtLeastT", "")).getJSONObject("data").getBoolean("result"));
        assertEquals(WrapperResultCode.JSON_ERROR,
                new JSONObject(center.call("PermissionsHelper_hasPermission", "not json")).getInt("code"));
        JSONObject settings = new JSONObject(center.call("DeviceUtil_gotoAppPermissionSettingPage", ""));
        assertEquals(WrapperResultCode.OK, settings.getInt("code"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    }
}
