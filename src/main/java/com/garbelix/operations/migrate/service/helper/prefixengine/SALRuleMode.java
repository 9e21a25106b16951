package com.garbelix.operations.migrate.service.helper.prefixengine;

/** GENERAL: prefixes in the listed order; PICK_OVER: start from the last prefix that answered. */
public enum SALRuleMode {
    GENERAL,
    PICK_OVER
}
