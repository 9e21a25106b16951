package com.garbelix.operations.migrate.error;

import java.util.Collections;
import java.util.Map;

/**
 * Underlying error code to business error code, per request; a code not listed takes the
 * caller's default (e.g. "115004" for the web SSO token).
 */
public class ErrorCodeMaps {
    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP = Collections.emptyMap();
}
