package com.garbelix.operations.migrate.service.request.cgi.builder;

import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleType;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

public class ServiceRequestAGBuilder extends ServiceRequest.Builder {
    public ServiceRequestAGBuilder(String path) {
        super();
        this.path = path;
        this.serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(ConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, path);
    }
}
