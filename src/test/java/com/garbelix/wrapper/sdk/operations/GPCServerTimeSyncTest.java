package com.garbelix.wrapper.sdk.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCServerTimeSyncTest {

    @Test
    public void syncBroadcastsTheServerTimeAndMetaConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GPCServerTimeSync.syncTime(1700000000L, "{\"a\":1}");
        GPCServerTimeSync.syncTimeFromPrimaryConfig(1700000005L, "{\"b\":2}");

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        JSONObject first = new JSONObject(sent.get(0).getStringExtra("data"));
        assertEquals("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE", sent.get(0).getAction());
        assertEquals(1700000000L, first.getLong("serverTimestamp"));
        assertEquals("{\"a\":1}", first.getString("metaConfig"));
        assertTrue(first.getLong("underDeviceStandbyTime") >= 0);
        assertEquals("time_sync", first.getString("_type"));
        assertEquals("primary_app_config_notification",
                new JSONObject(sent.get(1).getStringExtra("data")).getString("_type"));
    }
}
