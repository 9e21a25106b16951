package com.garbelix.wrapper.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garbelix.wrapper.util.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    @Test
    public void eigenValueSwitchesLoggingOnAndUserLogsGoToTheAppFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(LogHelper.init(context, "debug.gpc.eigen"));
        ShadowSystemProperties.override("debug.gpc.eigen", context.getPackageName());
        assertTrue(LogHelper.init(context, "debug.gpc.eigen"));

        LogHelper.addLogAdapter(context, "1051000001", true);
        LogUtils.i("LogHelperTest", "written for the user");
        File log = new File(new File(context.getExternalFilesDir(null), "1051000001"), "log.0.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("written for the user"));

        LogHelper.addLogAdapter(context, "1051000001", false);
        LogUtils.i("LogHelperTest", "not written");
        assertFalse(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("not written"));
    }
}
