package com.garbelix.operations.migrate;

import android.content.Context;
import android.os.Looper;

import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.ServerTimeModule;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/** Starts the module system the way OperationsSDK.initWithConfig does, for the migrate tests. */
public final class SDKStart {
    private SDKStart() {
    }

    /** confTxt goes through the family config check; verified (may be null) is handed over behind it. */
    public static void start(Context context, final String gameId, String confTxt, FamilyConf verified) throws Exception {
        forgetSync();
        ModulesManager.onCreate();
        Configuration configuration = new Configuration();
        configuration.setFamilyConfTxt(confTxt);
        configuration.setProxy(new Configuration.ConfigurationProxy() {
            @Override
            public String getGameId() {
                return gameId;
            }

            @Override
            public String getSecretKey() {
                return null;
            }
        });
        ModulesManager.onPreInit(context, configuration);
        if (verified != null) {
            Field f = FamilyUrlManager.class.getDeclaredField("familyConf");
            f.setAccessible(true);
            f.set(ModulesManager.getFamilyUrlManager(), verified);
        }
        ModulesManager.onAsyncInit();
        ModulesManager.onInitSDKFinish();
    }

    /** Drops a server time and meta config an earlier test synced (the singletons keep them). */
    public static void forgetSync() {
        RunningTimeConfiguration.getInstance().sSyncConfigration = null;
        ServerTimeModule.sharedInstance().setIsSynchronized(new AtomicBoolean(false));
    }

    /** Runs the main looper until the condition holds (async calls answer there). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
