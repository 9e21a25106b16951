package com.garbelix.operations.migrate.service.request.api;

public interface APIGatewayConfigProxy {
    String getToken();

    String getGameId();

    String getSecretKey();
}
