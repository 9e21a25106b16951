package com.garbelix.operations;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.PackageHelperKt;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/**
 * What the operations tests share: a game's proxy, waiting for the SDK's worker threads, and an SDK
 * started against the backend stand-in.
 */
public final class OpsTestSupport {

    /** A game's proxy: fixed ids, and a web SSO token handed back at once (none when null). */
    public static OperationsCompatProxy gameProxy(final String userId, final String gameId, final String ssoToken) {
        return new OperationsCompatProxy() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getGameId() {
                return gameId;
            }

            @Override
            public String getSecretKey() {
                return TestBackend.SECRET_KEY;
            }

            @Override
            public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
                listener.onComplete(ssoToken == null ? "-1" : "", ssoToken);
            }
        };
    }

    /** Runs the main looper until results holds count entries (the SDK reports from worker threads). */
    public static void waitFor(List<?> results, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bootstraps and inits the SDK for userId with a web SSO token from the backend stand-in, then hands
     * the family config over as the RSA check hands it on once verified.
     */
    public static OperationsSDK startWithBackend(TestBackend backend, String userId) throws Exception {
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        // the test app's manifest has no label: the game's name as a game would set it
        PackageHelperKt.setCustomAppName("Game");
        OperationsSDK sdk = OperationsSDK.sharedInstance();
        sdk.setProxy(gameProxy(userId, TestBackend.GAME_ID, backend.server().issueSsoToken(userId)));
        List<GPCException> prepared = new ArrayList<>();
        sdk.init(prepared::add);
        waitFor(prepared, 1);
        Field conf = FamilyUrlManager.class.getDeclaredField("familyConf");
        conf.setAccessible(true);
        conf.set(ModulesManager.getFamilyUrlManager(), new FamilyConf(backend.familyConfJson()));
        return sdk;
    }

    private OpsTestSupport() {
    }
}
