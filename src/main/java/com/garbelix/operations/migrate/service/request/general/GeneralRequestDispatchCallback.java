/*
 * Delivers a completed general request to a GeneralRequestListener. process takes the status code,
 * error and raw body from the parameter map built by the inherited Callback handlers and forwards
 * them, skipping the call if no listener was given.
 */
package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.migrate.error.GPCException;

import java.util.HashMap;

public class GeneralRequestDispatchCallback extends LegacyServiceClient.Callback {
    public final LegacyServiceClient         outerClient;
    public final ILegacyServiceClient.GeneralRequestListener requestListener;

    public GeneralRequestDispatchCallback(LegacyServiceClient outerClient, ILegacyServiceClient.GeneralRequestListener listener) {
        outerClient.super();
        this.outerClient = outerClient;
        this.requestListener = listener;
    }

    @Override
    public void process(final HashMap<String, Object> params) {
        // Unboxing through the int cast means a missing or null "statuscode" throws a
        // NullPointerException, so the listener is never called for such a map.
        int status = (int) params.get("statuscode");
        GPCException exception = (GPCException) params.get("error");
        String responseString = params.get("rawresponse") != null ? (String) params.get("rawresponse") : null;

        if (this.requestListener != null) {
            this.requestListener.onGeneralRequestFinished(exception, status, responseString);
        }
    }

}
