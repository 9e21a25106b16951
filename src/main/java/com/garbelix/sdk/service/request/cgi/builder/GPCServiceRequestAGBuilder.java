package com.garbelix.sdk.service.request.cgi.builder;

import com.garbelix.operations.migrate.service.request.cgi.builder.ServiceRequestAGBuilder;

/** A request to the API gateway (path relative to the gateway prefixes). */
public class GPCServiceRequestAGBuilder extends ServiceRequestAGBuilder {
    public GPCServiceRequestAGBuilder(String path) {
        super(path);
    }
}
