package com.garbelix.wrapper.sdk.service.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class GPCServiceBackendTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private Object[] cgiPost(String url, HashMap<String, String> params) throws InterruptedException {
        final Object[] got = new Object[3];
        new GPCService().CGIPostRequest(url, params, new GPCService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(GPCWrapperException error, JSONObject result, String raw) {
                got[0] = error;
                got[1] = result;
                got[2] = raw;
            }
        });
        for (int i = 0; i < 1000 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void cgiPostReachesTheServerOverTlsAndReadsResultZero() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("role", "knight & mage");
        Object[] got = cgiPost("https://api." + backend.server().domain() + "/cgi/role", params);

        assertFalse(((GPCWrapperException) got[0]).isOccurred());
        JSONObject result = (JSONObject) got[1];
        assertEquals("knight & mage", result.getString("role"));
        assertEquals("/cgi/role", result.getString("path"));
    }

    @Test
    public void cgiPostToAMissingPathIsAServiceError() throws Exception {
        Object[] got = cgiPost("https://api." + backend.server().domain() + "/no/such/cgi", new HashMap<String, String>());

        GPCWrapperException error = (GPCWrapperException) got[0];
        assertTrue(error.isOccurred());
        assertEquals("6000", error.getCode());
        assertNull(got[1]);
    }
}
