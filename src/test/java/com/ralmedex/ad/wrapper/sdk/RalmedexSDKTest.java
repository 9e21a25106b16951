package com.ralmedex.ad.wrapper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RalmedexSDKTest {

    @Test
    public void uninstallTokenIsWrittenToTheAdProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File profile = new File(context.getExternalFilesDir(null), "ad/gpc_ad_info.profile");

        RalmedexSDK.trackUninstall(context, "");
        assertFalse(profile.exists());

        RalmedexSDK.trackUninstall(context, "token-1");
        RalmedexSDK.trackUninstall(context, "token-2");
        assertEquals("token-2", new String(Files.readAllBytes(profile.toPath())));
        assertFalse(new File(profile.getPath() + ".tmp").exists());
    }
}
