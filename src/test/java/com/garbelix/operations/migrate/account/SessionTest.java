package com.garbelix.operations.migrate.account;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private final List<String> tokens = new ArrayList<>();

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    private void request(Session session, String accessToken) throws Exception {
        final int before = tokens.size();
        session.requestSSOTokenForWeb(accessToken, new Session.RequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCException exception, String ssoToken) {
                assertFalse(exception.isOccurred());
                tokens.add(ssoToken);
            }
        });
        SDKStart.await(() -> tokens.size() > before);
    }

    @Test
    public void webSSOTokenIsFetchedOnceAndKeptWhileValid() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), TestBackend.GAME_ID, "", new FamilyConf(backend.familyConfJson()));
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        Session session = SessionManager.sharedInstance().quickCreate("guest", "igx1", "ak-1", false,
                String.valueOf(inAnHour), "", "", null);
        assertTrue(session == SessionManager.sharedInstance().currentSession());
        assertFalse(session.isSessionExpired());

        request(session, "ak-1");
        request(session, "ak-1");

        assertNotNull(tokens.get(0));
        assertEquals(tokens.get(0), tokens.get(1));
    }
}
