package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.error.UnderlyingErrorCode;

public enum HTTPExceptionCode {
    INVALID_REQUEST_URL(UnderlyingErrorCode.HTTPErrorCode.INVALID_REQUEST_URL),
    CREATE_REQUEST_FAIL(UnderlyingErrorCode.HTTPErrorCode.CREATE_REQUEST_FAIL),
    REQUEST_THROW_EXCEPTION_FAIL(UnderlyingErrorCode.HTTPErrorCode.REQUEST_THROW_EXCEPTION_FAIL),
    REQUEST_METHOD_UNSUPPORT(UnderlyingErrorCode.HTTPErrorCode.REQUEST_METHOD_UNSUPPORT),
    REQUEST_THROW_RUNTIME_EXCEPTION_FAIL(UnderlyingErrorCode.HTTPErrorCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL);

    private final int code;

    HTTPExceptionCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
