package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/** Sends a service request through the SDK's service call (prefix retry, signed headers). */
public class GPCServiceCallImpl {
    public void call(ServiceRequest request) {
        ModulesManager.serviceFactory().getServiceCall().call(request);
    }
}
