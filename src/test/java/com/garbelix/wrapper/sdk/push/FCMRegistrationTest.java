package com.garbelix.wrapper.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garbelix.wrapper.util.GPCExcutor;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** FCM registration as the game starts it; this device has no Play services, so initialize() leaves it to the id changes. */
@RunWith(RobolectricTestRunner.class)
public class FCMRegistrationTest {

    private static File[] taskFiles(Context context, int atLeast) throws Exception {
        File dir = new File(context.getExternalFilesDir(null), "task/push");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            CountDownLatch flushed = new CountDownLatch(1);
            GPCExcutor.TaskExecutor.instance().execute(flushed::countDown);
            flushed.await(5, TimeUnit.SECONDS);
            File[] files = dir.listFiles();
            if (files == null) files = new File[0];
            if (files.length >= atLeast) return files;
            Thread.sleep(20);
        }
        return new File[0];
    }

    @Test
    public void gameAndUserIdsRegisterTheFirebaseTokenAndATokenRefreshRegistersAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Context context = activity.getApplicationContext();
        GPCFCMPushNotification push = GPCFCMPushNotification.sharedInstance();
        push.initialize();
        assertEquals(0, taskFiles(context, 0).length);

        push.SDKValueChanged("gameId", "1051010201");
        push.SDKValueChanged("userId", "3001");
        File[] files = taskFiles(context, 1);
        assertEquals(1, files.length);
        JSONObject data = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8))
                .getJSONObject("data");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), data.getString("reg_id"));
        assertEquals("3001", data.getString("user_id"));
        assertEquals("1051010201", data.getString("gameid"));
        assertEquals(GPCPushType.FCM.toString(), data.getString("push_messge_type"));

        Thread.sleep(5);
        // the event the package manager hands to the service the manifest declares for it
        Intent event = new Intent(FirebaseInstanceIdService.ACTION).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(event, 0);
        assertEquals(GPCFCMInstanceIDService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(GPCFCMInstanceIDService.class, event).create().startCommand(0, 1);
        assertTrue(taskFiles(context, 2).length == 2);
    }
}
