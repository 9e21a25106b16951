package com.garbelix.operations.migrate.service.helper.prefixengine;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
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

@RunWith(RobolectricTestRunner.class)
public class PrefixEngineTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private HTTPResponse response;
    private HTTPException error;

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
        SDKStart.forgetSync();
    }

    private void call() {
        response = null;
        error = null;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "at-4");
        ModulesManager.serviceFactory().getSyncHTTPService().post("/ums/member/sso_token", null, params, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse r) {
                response = r;
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                error = t;
            }
        });
    }

    @Test
    public void prefixesFromTheSyncedMetaConfigReplaceTheFamilyOnes() throws Exception {
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        JSONObject conf = new JSONObject(backend.familyConfJson());
        conf.getJSONObject("system").getJSONObject("apis").put("prefixes", new JSONArray().put("https://127.0.0.1:" + deadPort));
        SDKStart.start(RuntimeEnvironment.getApplication(), TestBackend.GAME_ID, "", new FamilyConf(conf.toString()));

        call();
        assertNotNull(error);

        OperationsSDKApplication.sync(System.currentTimeMillis(), 0, backend.metaConfig());
        call();
        assertEquals(200, response.getCode());
    }
}
