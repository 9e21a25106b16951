package com.garbelix.operations.migrate.utils.common;

/**
 * A module error that must stop SDK start-up; ModulesManager.onPreInit rethrows it.
 */
public class ThrowException extends RuntimeException {
    public ThrowException(String message) {
        super(message);
    }

    public ThrowException(String message, Throwable cause) {
        super(message, cause);
    }
}
