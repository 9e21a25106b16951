/*
 * Builds the VN profile base URL by passing the verify host template to the inherited
 * FamilyBasedURLWithTemplate, with the family root domain taken from the domain held in the
 * matcher context.
 */
package com.garbelix.wrapper.sdk.realname;

import com.garbelix.wrapper.sdk.urlmatcher.ServiceURLMatcher;
import com.garbelix.wrapper.sdk.urlmatcher.ServiceURLMatcherContext;

public class VNRealnameURLMatcher extends ServiceURLMatcher {
    public VNRealnameURLMatcher(ServiceURLMatcherContext serviceURLMatcherContext) {
        super(serviceURLMatcherContext);
    }

    @Override
    public String URL() {
        return FamilyBasedURLWithTemplate("https://verify.%s/");
    }

    @Override
    protected String FamilyRootDomain() {
        return context.getDomain();
    }
}
