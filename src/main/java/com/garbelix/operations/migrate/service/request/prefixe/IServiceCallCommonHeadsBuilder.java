package com.garbelix.operations.migrate.service.request.prefixe;

import java.util.Map;

/**
 * Builds the common (signed) headers of a legacy service call.
 */
public interface IServiceCallCommonHeadsBuilder {
    Map<String, String> build(String path, Map<String, String> parameters);

    Map<String, String> build(String path, Map<String, String> parameters, Map<String, String> heads);
}
