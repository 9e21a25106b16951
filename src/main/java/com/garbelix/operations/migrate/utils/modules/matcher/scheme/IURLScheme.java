package com.garbelix.operations.migrate.utils.modules.matcher.scheme;

public interface IURLScheme {
    String scheme();
}
