/*
 * Puts together a URL description for BaseURLMatcher from a service part and a domain part passed
 * in by the caller, and always pairs them with an HTTPS scheme. FamilyUrlManager passes either
 * configured values or error placeholders.
 */
package com.garbelix.operations.migrate.familyurl;

import com.garbelix.operations.migrate.utils.modules.matcher.BaseURLMatcher;
import com.garbelix.operations.migrate.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.HTTPSScheme;
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService;

public class FamilyUrlMatcher extends BaseURLMatcher {


    private IURLService subdomain;
    private IURLDomain domain;


    public FamilyUrlMatcher(IURLService subdomain, IURLDomain domain) {
        this.subdomain = subdomain;
        this.domain = domain;

    }

    @Override
    public IURLDomain domain() {
        return domain;
    }

    @Override
    public IURLService service() {
        return subdomain;
    }

    /**
     * Creates a new HTTPSScheme on every call, so the scheme cannot vary per instance.
     */
    @Override
    public IURLScheme scheme() {
        return new HTTPSScheme();
    }
}
