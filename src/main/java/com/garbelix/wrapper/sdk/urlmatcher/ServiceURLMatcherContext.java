/*
 * Carries the domain a ServiceURLMatcher works from; the domain is set only in the constructor.
 */
package com.garbelix.wrapper.sdk.urlmatcher;

public class ServiceURLMatcherContext {

    private String domain;

    public ServiceURLMatcherContext(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
