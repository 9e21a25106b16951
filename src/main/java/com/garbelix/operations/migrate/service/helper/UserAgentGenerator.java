package com.garbelix.operations.migrate.service.helper;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.UserAgentHelperKt;

/**
 * The User-Agent the SDK's http requests carry (see UserAgentHelper.kt).
 */
public class UserAgentGenerator {
    public String generate() {
        return UserAgentHelperKt.generate(ModulesManager.getContext());
    }
}
