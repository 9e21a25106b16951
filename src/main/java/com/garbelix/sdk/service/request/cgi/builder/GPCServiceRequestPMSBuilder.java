package com.garbelix.sdk.service.request.cgi.builder;

import com.garbelix.operations.migrate.service.request.cgi.builder.ServiceRequestPMSBuilder;

/** A request to the legacy payment server (PMS). */
public class GPCServiceRequestPMSBuilder extends ServiceRequestPMSBuilder {
    public GPCServiceRequestPMSBuilder(String path) {
        super(path);
    }
}
