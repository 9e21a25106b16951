package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient;

public interface IServiceFactory {
    ILegacyServiceClient createService();
}
