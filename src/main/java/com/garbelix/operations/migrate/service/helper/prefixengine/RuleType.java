package com.garbelix.operations.migrate.service.helper.prefixengine;

public enum RuleType {
    APIGATEWAY,
    PMS,
    UMS
}
