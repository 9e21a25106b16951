/*
 * Holds shared string keys: a flag name and the legacy task persistence file name.
 */
package com.garbelix.operations.migrate.utils.common;

public final class Constant {
    public static final String FLAG_IGNORE_APIGATEWAY_DIGEST = "flag_ignore_apigateway_digest";


    public static class PERSISTENCE_FILE_NAME {
        public static final String SDK_LEGACY_TASK = "OPS_legacy_task";
    }
}
