package com.garbelix.operations.migrate.utils.modules.matcher.scheme;

public class HTTPSScheme implements IURLScheme {
    @Override
    public String scheme() {
        return "https";
    }
}
