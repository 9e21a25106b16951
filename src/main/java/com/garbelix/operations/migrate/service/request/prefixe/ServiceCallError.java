package com.garbelix.operations.migrate.service.request.prefixe;

/**
 * requestError: http code or network error code; businessErrorCode: 0 when the call succeeded.
 */
public class ServiceCallError {
    public int requestError;
    public int businessErrorCode;
    public String msg;

    public ServiceCallError(int requestError, int businessErrorCode, String msg) {
        this.requestError = requestError;
        this.businessErrorCode = businessErrorCode;
        this.msg = msg;
    }

    public boolean isOccurred() {
        return businessErrorCode != 0;
    }
}
