package com.garbelix.operations.migrate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/** The web SSO token request is signed for the API gateway: signed with another key, the gateway refuses it. */
@RunWith(RobolectricTestRunner.class)
public class WebSsoTokenTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private final List<GPCException> errors = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private String secretKey;

    @After
    public void tearDown() {
        ConfigurationManager.sharedInstance().configuration().setSecretKey(secretKey);
        ModulesManager.onDestroy();
    }

    @Test
    public void aWrongSecretKeyIsRefusedByTheGateway() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u1");
        secretKey = ConfigurationManager.sharedInstance().configuration().getSecretKey();
        ConfigurationManager.sharedInstance().configuration().setSecretKey("not-the-key");
        Session session = SessionManager.sharedInstance().quickCreate("guest", "u1", "access-u1", false, "", "", "", null);
        session.requestSSOTokenForWeb(session.getAccesskey(), (error, token) -> {
            errors.add(error);
            tokens.add(token);
        });
        OpsTestSupport.waitFor(errors, 1);
        assertNull(tokens.get(0));
        assertEquals("115004-6000", errors.get(0).getReadableUniqueCode());
        assertEquals("401", errors.get(0).getUnderlyingException().getUnderlyingException().getCode());
    }
}
