package com.garbelix.operations.migrate.utils.modules.matcher;

public interface IURLMatcher {
    String URL();
}
