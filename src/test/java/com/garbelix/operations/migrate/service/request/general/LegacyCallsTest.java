package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.service.request.cgi.builder.ServiceRequestAGBuilder;
import com.garbelix.operations.migrate.service.request.cgi.builder.ServiceRequestUMSBuilder;
import com.garbelix.operations.migrate.service.request.prefixe.ServiceCall;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LegacyCallsTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private GPCException exception;
    private String data;
    private Integer code;

    @Before
    public void setUp() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), TestBackend.GAME_ID, "", new FamilyConf(backend.familyConfJson()));
    }

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    @Test
    public void generalClientPostsAFormToTheFamilySubdomain() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", backend.server().issueSsoToken("u1"));
        params.put("game_id", TestBackend.GAME_ID);

        ModulesManager.serviceFactory().getGeneralService("goto").postRequest("/cs/goto/forward", params, null,
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException e, Integer httpCode, String body) {
                        exception = e;
                        code = httpCode;
                        data = body;
                    }
                });
        SDKStart.await(() -> exception != null);

        assertFalse(exception.isOccurred());
        assertEquals(Integer.valueOf(200), code);
        assertEquals("LiveChat", new JSONObject(data).getJSONObject("data").getString("type"));
    }

    @Test
    public void serviceRequestGoesThroughTheGateway() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", "at-3");
        ServiceRequest request = new ServiceRequestAGBuilder("/ums/member/sso_token")
                .parameters(params)
                .method(ServiceRequest.RequestMethod.POST)
                .requestFinishListener(new ServiceRequest.ServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException e, String json) {
                        exception = e;
                        data = json;
                    }
                }).build();

        ModulesManager.serviceFactory().getServiceCall().call(request);
        SDKStart.await(() -> exception != null);

        assertFalse(exception.isOccurred());
        assertEquals(0, new JSONObject(data).getJSONObject("error").getInt("code"));
    }

    @Test
    public void signedLegacyServiceCallReachesTheUMSPath() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", "at-5");
        ServiceRequest request = new ServiceRequestUMSBuilder("/client/web_sso_token")
                .parameters(params)
                .method(ServiceRequest.RequestMethod.POST)
                .requestFinishListener(new ServiceRequest.ServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException e, String json) {
                        exception = e;
                        data = json;
                    }
                }).build();

        new ServiceCall().call(request);
        SDKStart.await(() -> exception != null);

        assertFalse(exception.isOccurred());
        assertEquals(0, new JSONObject(data).getJSONObject("error").getInt("code"));
    }
}
