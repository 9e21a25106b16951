package com.garbelix.wrapper.util.backgroundcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.garbelix.wrapper.sdk.push.GPCMessageMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Foreground counting by the SDK's Application class, and the push arrival state it decides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKApplication.class)
public class ForegroundTrackingTest {

    @Test
    public void startedActivitiesMakeTheGameForegroundAndPushesOnlineArrivals() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        assertFalse(SDKBackgroundUtil.isGPCSDKAppInForeground(app));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(SDKBackgroundUtil.isGPCSDKAppInForeground(app));
        assertEquals(GPCMessageMarker.MESSAGE_STATE_ONLINE_ARRIVAL, GPCMessageMarker.getMessageState(app));
        first.pause().stop();
        assertTrue(SDKBackgroundUtil.isGPCSDKAppInForeground(app));
        second.pause().stop();
        assertFalse(SDKBackgroundUtil.isGPCSDKAppInForeground(app));
        assertEquals(GPCMessageMarker.MESSAGE_STATE_OFFLINE_ARRIVAL, GPCMessageMarker.getMessageState(app));
    }
}
