package com.garbelix.operations.migrate.service.request.prefixe;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/**
 * ServiceCallImpl for the SDK's own game id and secret key.
 */
public class ServiceCall extends ServiceCallImpl {
    public ServiceCall() {
        this(ConfigurationManager.sharedInstance().configuration());
    }

    private ServiceCall(Configuration configuration) {
        super(ModulesManager.getContext(), configuration.getGameId(), configuration.getSecretKey());
    }
}
