/*
 * Preconfigures a ServiceRequest.Builder for the PMS rule type. The constructor argument becomes
 * the builder's path and also serves as the key, together with the shared configuration and
 * RuleType.PMS, for fetching the URL builder from ModulesManager.
 */
package com.garbelix.operations.migrate.service.request.cgi.builder;

import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleType;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

public class ServiceRequestPMSBuilder extends ServiceRequest.Builder {
    public ServiceRequestPMSBuilder(String serviceCallCommonHeadsBuilderClassName) {
        super();
        this.path = serviceCallCommonHeadsBuilderClassName;
        this.serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(ConfigurationManager.sharedInstance().configuration(), RuleType.PMS, serviceCallCommonHeadsBuilderClassName);
    }
}
