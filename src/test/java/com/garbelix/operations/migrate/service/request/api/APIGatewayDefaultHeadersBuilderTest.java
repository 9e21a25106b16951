package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APIGatewayDefaultHeadersBuilderTest {
    private final APIGatewayConfigProxy config = new APIGatewayConfigProxy() {
        public String getToken() {
            return "1051029902";
        }

        public String getGameId() {
            return "1051029902";
        }

        public String getSecretKey() {
            return "s3cret";
        }
    };

    private final APIGatewayDefaultHeadersBuilder.CompatProxy clock = new APIGatewayDefaultHeadersBuilder.CompatProxy() {
        public String getGuestDeviceId() {
            return "dev-1";
        }

        public long getServerTime() {
            return 1700000000000L;
        }
    };

    @Before
    public void setUp() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), "1051029902", "", null);
    }

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    /** Recomputes the signature the way the gateway checks it. */
    private static String sign(Map<String, String> headers, String requestLine) throws Exception {
        String auth = headers.get("Authorization");
        String names = auth.replaceAll(".*headers=\"([^\"]*)\".*", "$1");
        StringBuilder toSign = new StringBuilder();
        for (String h : names.split(" ")) {
            if (h.equals("request-line")) {
                toSign.append(requestLine);
            } else {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(h)) {
                        toSign.append(h).append(": ").append(e.getValue()).append('\n');
                    }
                }
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("s3cret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void postIsSignedWithBodyDigestAndServerDate() throws Exception {
        HTTPRequest request = new HTTPRequest.Builder().url("https://api.example/ums/member/sso_token?x=1").method("POST")
                .body(new HTTPRequestStringBody("access_token=at")).build();
        Map<String, String> headers = new APIGatewayDefaultHeadersBuilder(config, clock).build(request);

        byte[] sha = MessageDigest.getInstance("SHA-256").digest("access_token=at".getBytes(StandardCharsets.UTF_8));
        assertEquals("SHA-256=" + Base64.getEncoder().encodeToString(sha), headers.get("Digest"));
        assertEquals("Tue, 14 Nov 2023 22:13:20 GMT", headers.get("Date"));
        String auth = headers.get("Authorization");
        assertTrue(auth, auth.startsWith("hmac username=\"1051029902\", algorithm=\"hmac-sha256\""));
        assertTrue(auth.contains("signature=\"" + sign(headers, "POST /ums/member/sso_token?x=1") + "\""));
    }

    @Test
    public void getHasNoDigestAndStillSignsTheRequestLine() throws Exception {
        HTTPRequest request = new HTTPRequest.Builder().url("https://api.example/ums/prime/client/user/index").method("GET").build();
        Map<String, String> headers = new APIGatewayDefaultHeadersBuilder(config, clock).build(request);

        assertFalse(headers.containsKey("Digest"));
        assertTrue(headers.get("Authorization").contains("signature=\"" + sign(headers, "GET /ums/prime/client/user/index") + "\""));
    }
}
