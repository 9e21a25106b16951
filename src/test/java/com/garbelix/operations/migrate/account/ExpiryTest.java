package com.garbelix.operations.migrate.account;

import com.garbelix.operations.migrate.account.ssotoken.SSOToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static SSOToken token(long expiresInSeconds) throws Exception {
        return SSOToken.createFormJson("ak", new JSONObject().put("sso_token", "t")
                .put("expires_at", System.currentTimeMillis() / 1000 + expiresInSeconds));
    }

    @Test
    public void ssoTokenIsRenewedFiveMinutesBeforeItExpires() throws Exception {
        assertTrue(token(400).isValid());
        assertFalse(token(200).isValid());
    }

    @Test
    public void sessionExpiryIsReadAsUTCWhateverTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-08:00"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Session session = new Session();

        session.setTimeToVerify(utc.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
        assertFalse(session.isSessionExpired());
        session.setTimeToVerify(utc.format(new Date(System.currentTimeMillis() - 60 * 1000L)));
        assertTrue(session.isSessionExpired());
    }
}
