/*
 * Gives the passport service URL: its family root domain is the matcher context's domain, and that
 * domain fills the account.%s slot of the https template.
 */
package com.garbelix.wrapper.sdk.account.passport;

import com.garbelix.wrapper.sdk.urlmatcher.ServiceURLMatcher;
import com.garbelix.wrapper.sdk.urlmatcher.ServiceURLMatcherContext;

// Passport API 匹配规则
public class PassportURLMatcher extends ServiceURLMatcher {
    public PassportURLMatcher(ServiceURLMatcherContext context) {
        super(context);
    }

    @Override
    protected String FamilyRootDomain() {
        return context.getDomain();
    }

    @Override
    public String URL() {
        return FamilyBasedURLWithTemplate("https://account.%s/");
    }
}
