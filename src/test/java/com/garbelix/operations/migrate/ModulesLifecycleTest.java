package com.garbelix.operations.migrate;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.garbelix.operations.OPSOnPreparedListener;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.ServiceFactoryModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModulesLifecycleTest {

    static class CountingModule implements Module {
        final List<String> calls = new ArrayList<>();

        public void onPreInit(Context context, Configuration configuration) {
            calls.add("preInit");
        }

        public void onAsyncInit() {
            calls.add("asyncInit");
        }

        public void onInitFinish() {
            calls.add("initFinish");
        }

        public void onDestroy() {
            calls.add("destroy");
        }

        public void onSessionIdChange(String oldId, String newId) {
            calls.add("session:" + newId);
        }

        public void onGameIdChange(String oldGameId, String newGameId) {
        }

        public void onIGXIdChange(String oldIGXId, String newIGXId) {
        }
    }

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    @Test
    public void initWithConfigRunsEachStageOnceOnEveryModule() throws Exception {
        final CountingModule counting = new CountingModule();
        ModulesManager.sIgnoreModule.clear();
        OperationsSDKApplication.sApplication = RuntimeEnvironment.getApplication();
        final CountDownLatch prepared = new CountDownLatch(1);
        // a fresh start: an earlier test's init would make initWithConfig tear the registry down first
        Field isInit = OperationsSDK.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(OperationsSDK.sharedInstance(), false);
        ModulesManager.onCreate();
        ModulesManager.addModule(counting);
        OperationsSDK.sharedInstance().initWithConfig("", new OPSOnPreparedListener() {
            @Override
            public void onPrepared(GPCException exception) {
                prepared.countDown();
            }
        });
        assertTrue(prepared.await(20, TimeUnit.SECONDS));
        ModulesManager.onSessionIdChange("", "s1");
        ModulesManager.onDestroy();

        List<String> expected = new ArrayList<>();
        expected.add("preInit");
        expected.add("asyncInit");
        expected.add("initFinish");
        expected.add("session:s1");
        expected.add("destroy");
        assertEquals(expected, counting.calls);
    }

    @Test
    public void registeredModulesAreTheOnesHandedOut() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), "1051029902", "", null);
        assertTrue(ModulesManager.isInited());
        NotificationCenter center = ModulesManager.notificationCenter();
        assertSame(center, ModulesManager.notificationCenter());
        assertSame(ModulesManager.module(ServiceFactoryModule.class), ModulesManager.serviceFactory());
        assertSame(ConfigurationManager.sharedInstance().configuration(), ModulesManager.getConfiguration());
        assertEquals("1051029902", ModulesManager.getConfiguration().getGameId());
    }
}
