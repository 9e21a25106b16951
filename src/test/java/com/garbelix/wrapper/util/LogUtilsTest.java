package com.garbelix.wrapper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    @Test
    public void logReachesLogcatInDebugModeAndTheFileWhenSwitchedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "jarvis_log_open.txt").createNewFile());

        LogUtils.init(context);
        LogUtils.setDebugMode(true);
        LogUtils.e("LogUtilsTest", "pay failed token=" + TOKEN);
        LogUtils.e("LogUtilsTest", "upload failed", new IllegalStateException("token=" + TOKEN));
        LogUtils.setDebugMode(false);
        LogUtils.i("LogUtilsTest", "quiet in logcat");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogUtilsTest");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("[GPC][" + Thread.currentThread().getName() + "]:pay failed token=******", logs.get(0).msg);
        assertTrue(logs.get(1).msg, logs.get(1).msg.contains("IllegalStateException: token=******"));
        assertFalse(logs.get(1).msg.contains(TOKEN));

        File[] files = new File[0];
        String text = "";
        for (int i = 0; i < 50 && !text.contains("quiet in logcat"); i++) {
            Thread.sleep(100);
            files = dir.listFiles((d, name) -> name.startsWith("jarvis_log_") && !name.endsWith("_open.txt"));
            text = files.length == 1 ? new String(Files.readAllBytes(files[0].toPath())) : "";
        }
        assertTrue(text, text.contains("[GPC][CRUCIAL][LogUtilsTest]:pay failed token=******"));
        assertTrue(text.contains("[GPC][NORMAL][LogUtilsTest]:quiet in logcat"));
        assertFalse(text.contains(TOKEN));
    }
}
