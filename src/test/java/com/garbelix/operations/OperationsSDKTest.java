package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.utils.modules.ServerTimeModule;
import com.garbelix.operations.utils.SDKBackgroundUtil;
import com.garbelix.tsh.TSHybridKotlin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import tsh.singletask.launcher.internal.TSHSingleTaskLauncher;

/**
 * The SDK as a game starts it: bootstrap, init, its proxy, its switches and the server-time sync broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsSDKTest {

    @Before
    public void setUp() {
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bootstrapFollowsTheGamesActivities() {
        int before = SDKBackgroundUtil.getCount();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(before + 1, SDKBackgroundUtil.getCount());
        assertTrue(TSHSingleTaskLauncher.sActivities.contains(game.get()));
        game.pause().stop().destroy();
        assertEquals(before, SDKBackgroundUtil.getCount());
        assertFalse(TSHSingleTaskLauncher.sActivities.contains(game.get()));
    }

    @Test
    public void initReportsNoErrorToOnPrepared() throws Exception {
        List<GPCException> prepared = new ArrayList<>();
        OperationsSDK.sharedInstance().setProxy(OpsTestSupport.gameProxy("u1", "1051029902", "t"));
        OperationsSDK.sharedInstance().init(prepared::add);
        OpsTestSupport.waitFor(prepared, 1);
        assertEquals(1, prepared.size());
        assertTrue(prepared.get(0).isNone());
        assertTrue(OperationsSDK.sharedInstance().isInit());
    }

    @Test
    public void proxyIsWrappedSoAFailingGameAnswersEmpty() {
        List<String> tokens = new ArrayList<>();
        OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
        OperationsSDK.sharedInstance().setProxy(OpsTestSupport.gameProxy("u1", "1051029902", "sso-1"));
        proxy.getSSOTokenForWeb((error, token) -> tokens.add(error + ":" + token));
        assertEquals("1051029902", proxy.getGameId());
        assertEquals("u1", proxy.getUserId());

        OperationsSDK.sharedInstance().setProxy(new OperationsCompatProxy() {
            @Override
            public String getUserId() {
                throw new IllegalStateException("no user");
            }

            @Override
            public String getGameId() {
                return "1051029902";
            }

            @Override
            public String getSecretKey() {
                throw new IllegalStateException("no key");
            }

            @Override
            public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
                throw new IllegalStateException("no token");
            }
        });
        proxy.getSSOTokenForWeb((error, token) -> tokens.add(error + ":" + token));
        assertEquals("", proxy.getUserId());
        assertEquals("", proxy.getSecretKey());
        assertEquals(List.of(":sso-1", "-1:"), tokens);
    }

    @Test
    public void switchesReachTheirModules() {
        OperationsSDK sdk = OperationsSDK.sharedInstance();
        sdk.setConfFileName("family.conf");
        assertEquals("family.conf", FamilyUrlManager.S_CONF_FILE_NAME);
        sdk.setIntentModel(true);
        assertTrue(RunningTimeConfiguration.getInstance().isIntentModel);
        sdk.setIntentModel(false);
        sdk.setSupportTSHSingleTask(true);
        assertTrue(sdk.isSupportTSHSingleTask());
        assertTrue(TSHybridKotlin.Companion.sharedInstance().isSupportTSHSingleTask());
        sdk.setSupportTSHSingleTask(false);
        assertEquals("1.22.2.193", sdk.getVersionName());
    }

    @Test
    public void syncBroadcastSetsTheServerTime() throws Exception {
        List<GPCException> prepared = new ArrayList<>();
        OperationsSDK.sharedInstance().init(prepared::add);
        OpsTestSupport.waitFor(prepared, 1);
        long serverTimestamp = System.currentTimeMillis() + 3_600_000L;
        Intent old = new Intent("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE")
                .putExtra("data", new JSONObject().put("v", "2").put("serverTimestamp", 5L).toString());
        Intent sync = new Intent("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE")
                .putExtra("data", new JSONObject().put("v", "1").put("serverTimestamp", serverTimestamp)
                        .put("underDeviceStandbyTime", 0L).put("metaConfig", "{}").toString());
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(sync);
            RuntimeEnvironment.getApplication().sendBroadcast(old);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(serverTimestamp, RunningTimeConfiguration.getInstance().sSyncConfigration.getServerTimestamp());
            assertTrue(ServerTimeModule.sharedInstance().isSynchronizedServerTime());
            assertTrue(Math.abs(ServerTimeModule.sharedInstance().getSeverTimestamp() - serverTimestamp) < 60_000L);
        } finally {
            // the SDK keeps the server clock: set it back for the signed calls of later tests
            OperationsSDKApplication.sync(System.currentTimeMillis(), 0L, "{}");
        }
    }

    @Test
    public void belowApi33OnlyTheAppItselfCanSendTheSyncBroadcast() {
        String permission = RuntimeEnvironment.getApplication().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            OperationsSDKApplication.registerBroadcastReceiver();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        ShadowApplication.Wrapper sync = receivers.get(receivers.size() - 1);
        assertTrue(sync.getBroadcastReceiver() instanceof OperationsSDKApplication.GPCSDK_SYNCHRONIZE);
        assertEquals(permission, sync.broadcastPermission);
    }
}
