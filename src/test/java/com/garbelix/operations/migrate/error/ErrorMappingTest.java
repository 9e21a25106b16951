package com.garbelix.operations.migrate.error;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPExceptionCode;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.api.SingleLinkSyncImpl;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.service.request.prefixe.ServiceCallAGImpl;
import com.garbelix.operations.migrate.service.network.http.HTTPClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorMappingTest {

    @Test
    public void underlyingCodesMapToTheCallersBusinessCodes() {
        ExceptionMapping mapping = new ExceptionMapping("100", "101", "102", "103", "104");
        assertEquals("101", mapping.generate(GPCException.exception("4000")).getCode());
        assertEquals("102", mapping.generate(GPCException.exception("6000")).getCode());
        assertEquals("104", mapping.generate(GPCException.exception("5001")).getCode());
        assertEquals("100", mapping.generate(GPCException.exception("42")).getCode());

        GPCException network = GPCException.createException(GPCException.exception("4000"),
                Collections.singletonMap("4000", "115001"), "115004");
        assertEquals("115001", network.getCode());
        assertEquals("32", network.getSituation());
        assertEquals("115004", GPCException.createException(GPCException.exception("6000"),
                ErrorCodeMaps.REQUEST_SSO_TOKEN_MAP, "115004").getCode());
    }

    @Test
    public void serviceRequestWithABadUrlEndsAsANetworkError() {
        final GPCException[] got = new GPCException[1];
        ServiceRequest request = new ServiceRequest.Builder().path("not a url").method(ServiceRequest.RequestMethod.GET)
                .requestFinishListener(new ServiceRequest.ServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String responseString) {
                        got[0] = exception;
                    }
                }).build();

        new ServiceCallAGImpl(new SingleLinkSyncImpl("", new HTTPClientImpl())).call(request);

        assertEquals("3000", got[0].getCode());
        assertEquals(String.valueOf(HTTPExceptionCode.INVALID_REQUEST_URL.getCode()), got[0].getUnderlyingException().getCode());
    }
}
