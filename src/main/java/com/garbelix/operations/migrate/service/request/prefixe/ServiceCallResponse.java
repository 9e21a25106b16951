package com.garbelix.operations.migrate.service.request.prefixe;

public class ServiceCallResponse {
    public String data;
    public ServiceCallError error;
}
