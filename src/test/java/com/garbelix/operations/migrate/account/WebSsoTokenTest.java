package com.garbelix.operations.migrate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.error.GPCException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/** The web SSO token: a signed POST /ums/member/sso_token through the API gateway, then kept in the session. */
@RunWith(RobolectricTestRunner.class)
public class WebSsoTokenTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private final List<GPCException> errors = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();

    private void request(Session session) throws InterruptedException {
        session.requestSSOTokenForWeb(session.getAccesskey(), (error, token) -> {
            errors.add(error);
            tokens.add(token);
        });
        OpsTestSupport.waitFor(errors, errors.size() + 1);
    }

    @Test
    public void tokenComesFromTheGatewayAndIsKeptUntilItExpires() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u1");
        Session session = SessionManager.sharedInstance().quickCreate("guest", "u1", "access-u1", false, "", "", "", null);
        request(session);
        assertFalse(errors.get(0).isOccurred());
        assertEquals(64, tokens.get(0).length());
        assertTrue(session.getSsoToken().isValid());

        request(session);
        assertEquals(tokens.get(0), tokens.get(1));
    }

    @Test
    public void aWrongSecretKeyIsRefusedByTheGateway() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u1");
        ConfigurationManager.sharedInstance().configuration().setSecretKey("not-the-key");
        Session session = SessionManager.sharedInstance().quickCreate("guest", "u1", "access-u1", false, "", "", "", null);
        request(session);
        assertTrue(errors.get(0).isOccurred());
        assertNull(tokens.get(0));
    }
}
