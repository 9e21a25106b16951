package com.garbelix.wrapper.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garbelix.wrapper.sdk.task.GPCTaskManager;
import com.garbelix.wrapper.util.GPCExcutor;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Push registration, arrival and open tracking as task files, as the game and the push service drive them. */
@RunWith(RobolectricTestRunner.class)
public class PushTaskTest {
    private Activity activity;
    private Context context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        context = activity.getApplicationContext();
    }

    /** Waits for the task executor, then reads the task files of one business in the order written. */
    private List<JSONObject> tasks(String business) throws Exception {
        CountDownLatch flushed = new CountDownLatch(1);
        GPCExcutor.TaskExecutor.instance().execute(flushed::countDown);
        assertTrue(flushed.await(5, TimeUnit.SECONDS));
        File[] files = new File(context.getExternalFilesDir(null), "task/" + business).listFiles();
        List<JSONObject> out = new ArrayList<>();
        if (files == null) return out;
        Arrays.sort(files, (a, b) -> Long.compare(Long.parseLong(a.getName()), Long.parseLong(b.getName())));
        for (File f : files) out.add(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        return out;
    }

    @Test
    public void registrationIsWrittenOnceAndAgainForANewToken() throws Exception {
        GPCPushNotificationHelper.saveRegisterDeviceInfo("1051010201", "2001", "udid-1", "uiid-1");
        GPCPushNotificationHelper helper = new GPCPushNotificationHelper();
        helper.registerDevice(context, "token-a", GPCPushType.FCM.toString());
        helper.registerDevice(context, "token-a", GPCPushType.FCM.toString());
        assertEquals(1, tasks("push").size());
        Thread.sleep(5);
        helper.registerDevice(context, "token-b", GPCPushType.FCM.toString());

        List<JSONObject> written = tasks("push");
        assertEquals(2, written.size());
        JSONObject first = written.get(0);
        assertEquals("register", first.getString("function"));
        assertEquals("2001", first.getJSONObject("data").getString("user_id"));
        assertEquals("1051010201", first.getJSONObject("data").getString("gameid"));
        assertEquals("token-a", first.getJSONObject("data").getString("reg_id"));
        assertEquals("", first.getJSONObject("data").getString("last_reg_id"));
        assertEquals("token-a", written.get(1).getJSONObject("data").getString("last_reg_id"));
    }

    @Test
    public void arrivalShowsTheNotificationAndOpeningMarksItRead() throws Exception {
        ComponentName launcher = new ComponentName(context.getPackageName(), Activity.class.getName());
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        GPCPushMessageHandler handler = new GPCPushMessageHandler(context) {
            @Override protected boolean areNotificationsEnabledInGame() { return true; }
            @Override protected int notificationId() { return 42; }
            @Override protected int notificationLargeIcon() { return android.R.drawable.sym_def_app_icon; }
            @Override protected int notificationSmallIcon() { return android.R.drawable.sym_def_app_icon; }
            @Override protected String notificationTitle() { return "Game"; }
        };
        Intent push = new Intent().putExtra("msg", "Your castle is ready").putExtra("m_qid", "q-7");
        handler.handle(push);
        handler.handle(new Intent().putExtra("msg", "crm only").putExtra("m_qid", "q-8").putExtra("m_crm", "1"));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your castle is ready", shadowOf(shown.get(0)).getContentText().toString());
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("2", opened.getStringExtra(GPCMessageMarker.MESSAGE_STATE));

        GPCMessageMarker.openMessage(context, opened);
        List<JSONObject> marks = tasks("push");
        assertEquals(2, marks.size());
        assertEquals("set_open", marks.get(0).getString("function"));
        assertEquals("2", marks.get(0).getJSONObject("data").getString("message_state"));
        assertEquals("q-7", marks.get(1).getJSONObject("data").getString("message_id"));
        assertEquals("3", marks.get(1).getJSONObject("data").getString("message_state"));
        assertEquals("0", opened.getStringExtra(GPCMessageMarker.MESSAGE_STATE));
    }

    @Test
    public void taskFilesCarryBusinessFunctionAndData() throws Exception {
        new GPCTaskManager().addTask(context, "survey", "answers", new JSONArray().put("a").put(2));
        JSONObject task = tasks("survey").get(0);
        assertEquals("survey", task.getString("business"));
        assertEquals("answers", task.getString("function"));
        assertEquals(2, task.getJSONArray("data").getInt(1));
        assertTrue(Long.parseLong(task.getString("timestamp")) > 0);
    }
}
