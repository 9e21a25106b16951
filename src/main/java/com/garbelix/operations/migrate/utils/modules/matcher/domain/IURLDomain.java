package com.garbelix.operations.migrate.utils.modules.matcher.domain;

public interface IURLDomain {
    String domain();
}
