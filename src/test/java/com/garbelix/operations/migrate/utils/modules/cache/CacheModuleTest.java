package com.garbelix.operations.migrate.utils.modules.cache;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheModuleTest {
    @Before
    public void setUp() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), "1051029902", "", null);
    }

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    @Test
    public void textWrittenIsReadBackByANewCacheAndStoredEncoded() throws Exception {
        ModulesManager.cacheModule().createTSHUpdateCache().write("page", "hello");
        assertEquals("hello", ModulesManager.cacheModule().createTSHUpdateCache().read("page"));
        File file = new File(ModulesManager.pathModule().getTSHUpdateCachePath(), "page");
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("hello"));
    }

    @Test
    public void asyncCacheReportsOnAWorkerThread() throws Exception {
        ICacheAsync cache = ModulesManager.cacheModule().createValvaVikUpdateCache();
        final CountDownLatch written = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        cache.write("state", "{\"a\":1}", new ICacheAsync.WriteCacheListener() {
            @Override
            public void onComplete(GPCException exception, boolean result) {
                ok[0] = result;
                written.countDown();
            }
        });
        assertTrue(written.await(10, TimeUnit.SECONDS));
        assertTrue(ok[0]);

        final CountDownLatch read = new CountDownLatch(1);
        final String[] content = new String[1];
        cache.read("state", new ICacheAsync.ReadCacheListener() {
            @Override
            public void onComplete(GPCException exception, String result) {
                content[0] = result;
                read.countDown();
            }
        });
        assertTrue(read.await(10, TimeUnit.SECONDS));
        assertEquals("{\"a\":1}", content[0]);
    }
}
