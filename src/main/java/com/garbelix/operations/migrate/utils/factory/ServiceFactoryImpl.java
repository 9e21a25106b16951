package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient;
import com.garbelix.operations.migrate.service.request.general.LegacyServiceClient;

public class ServiceFactoryImpl implements IServiceFactory {
    @Override
    public ILegacyServiceClient createService() {
        return new LegacyServiceClient();
    }
}
