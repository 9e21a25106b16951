package com.garbelix.operations.migrate;

import android.os.SystemClock;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.ServerTimeModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {
    @After
    public void tearDown() {
        ModulesManager.onDestroy();
        SDKStart.forgetSync();
    }

    @Test
    public void syncedServerTimeRunsOnWithTheDeviceClock() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), "1051029902", "", null);
        long server = 1700000000000L;
        OperationsSDKApplication.sync(server, SystemClock.elapsedRealtime(), "");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(ServerTimeModule.sharedInstance().isSynchronizedServerTime());
        assertEquals(server + 5000, ServerTimeModule.sharedInstance().getSeverTimestamp());
    }
}
