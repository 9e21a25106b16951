/*
 * Reports an HTTP reply's headers and body to a HeadersRequestListener. onResponse wraps the
 * response headers in HTTPResponseLowerCaseHeaders and stores them in the parameter map with the
 * body and an error, while onConnectionError stores error 4000 and no body. Both handlers end by
 * calling process, which forwards error, headers and body.
 */
package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseLowerCaseHeaders;

import java.util.HashMap;

public class HeadersRequestCallback extends LegacyServiceClient.Callback {

    public final LegacyServiceClient         outerClient;
    public final ILegacyServiceClient.HeadersRequestListener requestListener;

    public HeadersRequestCallback(LegacyServiceClient outerClient, ILegacyServiceClient.HeadersRequestListener listener) {
        // Callback is an inner class of LegacyServiceClient, so the enclosing client must be
        // supplied through this qualified super call.
        outerClient.super();
        this.outerClient = outerClient;
        this.requestListener = listener;
    }

    @Override
    public void onConnectionError(HTTPRequest request, final HTTPException exception) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("rawresponse", null);
        params.put("ETag", null);
        params.put("isSourceUpdate", false);
        // No "headers" entry is put here, so process reads null for it and the listener receives
        // no headers on a failed connection.
        params.put("error", GPCException.exception("4000"));
        this.process(params);
    }

    @Override
    public void onResponse(HTTPRequest request, HTTPResponse response) {
        HashMap<String, Object> params = new HashMap<>();
        // The headers are wrapped before the status is checked, so a 304 or failed reply still
        // delivers its headers with its error or null body.
        HTTPResponseLowerCaseHeaders headers = new HTTPResponseLowerCaseHeaders(response.getHeaders());

        params.put("headers", headers);

        final int status = response.getCode();
        // Example: 200 forwards the body with no error, 304 forwards a null body with no error,
        // and 404 forwards a null body with error 6000.
        if (status == 200) {
            String responseString = response.getBody().getString();

            params.put("rawresponse", responseString);
            params.put("isSourceUpdate", true);
            params.put("error", GPCException.noneException());
        } else if (status == 304) {

            params.put("rawresponse", null);
            params.put("isSourceUpdate", false);
            params.put("error", GPCException.noneException());
        } else {
            params.put("rawresponse", null);
            params.put("isSourceUpdate", false);
            params.put("error", GPCException.exception("6000"));
        }


        this.process(params);
    }

    @Override
    public void process(final HashMap<String, Object> params) {
        GPCException exception = (GPCException) params.get("error");
        String resposneString = (String) params.get("rawresponse");
        HTTPResponseLowerCaseHeaders headers = params.get("headers") != null ? (HTTPResponseLowerCaseHeaders) params.get("headers") : null;

        if (this.requestListener != null) {
            this.requestListener.onHeadersRequestFinished(exception, headers, resposneString);
        }
    }
}
