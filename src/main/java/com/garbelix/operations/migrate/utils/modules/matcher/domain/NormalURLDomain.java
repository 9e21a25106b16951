/*
 * Domain part that returns the string given to its constructor unchanged. The field is public, so
 * it can be reassigned later.
 */
package com.garbelix.operations.migrate.utils.modules.matcher.domain;

public class NormalURLDomain implements IURLDomain {

    public String domain;

    public NormalURLDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String domain() {
        return this.domain;
    }
}
