/*
 * Single entry point that takes a ServiceRequest and sends it somewhere.
 */
package com.garbelix.operations.migrate.service.request.prefixe;

import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;

/**
 * 前缀call方法开口
 */
public interface IServiceCall {
    void call(final ServiceRequest serviceRequest);
}
