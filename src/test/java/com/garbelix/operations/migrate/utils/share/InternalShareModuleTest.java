package com.garbelix.operations.migrate.utils.share;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InternalShareModuleTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private final List<String> results = new ArrayList<>();

    private final OnShareResultListener listener = new OnShareResultListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed(String message) {
            results.add("failed:" + message);
        }
    };

    /** FileProvider keeps the roots of the first app it saw; each Robolectric test has new folders. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    @Test
    public void imageFromAUrlIsDownloadedAndOfferedToTheShareSheet() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), TestBackend.GAME_ID, "", new FamilyConf(backend.familyConfJson()));
        String url = "https://" + backend.server().domain() + "/image/sky.png?w=4&h=4";

        ModulesManager.shareModule().shareImage("Share", url, listener);
        SDKStart.await(() -> !results.isEmpty());

        assertEquals("success", results.get(0));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".ops.share", uri.getAuthority());
    }

    @Test
    public void failedDownloadIsReportedWithAMessage() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), TestBackend.GAME_ID, "", new FamilyConf(backend.familyConfJson()));
        String url = "https://" + backend.server().domain() + "/no/such/file.png";

        ModulesManager.shareModule().shareImage("Share", url, listener);
        SDKStart.await(() -> !results.isEmpty());

        assertTrue(results.get(0), results.get(0).startsWith("failed:"));
    }
}
