/*
 * Preconfigures a ServiceRequest.Builder for the UMS rule type. It works like the PMS builder: the
 * argument becomes the path and also the lookup key, with the shared configuration and
 * RuleType.UMS, for the URL builder from ModulesManager.
 */
package com.garbelix.operations.migrate.service.request.cgi.builder;

import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleType;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

public class ServiceRequestUMSBuilder extends ServiceRequest.Builder {
    public ServiceRequestUMSBuilder(String serviceCallCommonHeadsBuilderClassName) {
        super();
        this.path = serviceCallCommonHeadsBuilderClassName;
        this.serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(ConfigurationManager.sharedInstance().configuration(), RuleType.UMS, serviceCallCommonHeadsBuilderClassName);
    }
}
