package com.zenbevio.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {

    @Test
    public void openUdidIsMadeOnceAndKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String id = OpenUDID.GetOpenUDID(activity);
        assertFalse(TextUtils.isEmpty(id));
        assertEquals(id, OpenUDID.GetOpenUDID(activity));
        assertEquals(id, activity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null));
    }

    @Test
    public void audioOutputFollowsHeadsetAndDeviceFeature() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(AudioUtils.HasAudioOutput(activity));

        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.setWiredHeadsetOn(true);
        assertTrue(AudioUtils.HasAudioOutput(activity));

        am.setWiredHeadsetOn(false);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT, true);
        assertTrue(AudioUtils.HasAudioOutput(activity));
    }
}
