package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APIGatewayCallTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private HTTPResponse response;
    private HTTPException error;

    private final HTTPServiceCallback callback = new HTTPServiceCallback() {
        @Override
        public void onResponse(HTTPRequest request, HTTPResponse r) {
            response = r;
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException t) {
            error = t;
        }
    };

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    /** A family config whose first API prefix has nothing listening. */
    private FamilyConf confWithDeadPrefixFirst() throws Exception {
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        JSONObject conf = new JSONObject(backend.familyConfJson());
        conf.getJSONObject("system").getJSONObject("apis")
                .put("prefixes", new JSONArray().put("https://127.0.0.1:" + deadPort).put(backend.server().prefix()));
        return new FamilyConf(conf.toString());
    }

    @Test
    public void signedCallIsAcceptedOnTheNextPrefixWhichIsThenKept() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), TestBackend.GAME_ID, "", confWithDeadPrefixFirst());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "at-1");

        ModulesManager.serviceFactory().getSyncHTTPService().post("/ums/member/sso_token", null, params, callback);

        assertEquals(null, error);
        assertEquals(200, response.getCode());
        JSONObject data = new JSONObject(response.getBody().getString()).getJSONObject("data");
        assertNotNull(data.getString("sso_token"));
        assertEquals(backend.server().prefix(), ModulesManager.serviceURLBuilderManager().getServiceURLBuilderAG().getPrefixes().get(0).getPrefix());
    }

    @Test
    public void asyncCallAnswersOnTheCallersLooper() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), TestBackend.GAME_ID, "", new FamilyConf(backend.familyConfJson()));
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "at-2");

        ModulesManager.serviceFactory().getHTTPService().post("/ums/member/sso_token", null, params, callback);
        SDKStart.await(() -> response != null || error != null);

        assertEquals(200, response.getCode());
        assertTrue(response.getBody().getString().contains("sso_token"));
    }
}
