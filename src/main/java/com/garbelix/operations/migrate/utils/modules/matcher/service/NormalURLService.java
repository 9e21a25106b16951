/*
 * Service part that returns the constructor's name as given, with no rewriting by CDN type. The
 * field is public and can be changed later.
 */
package com.garbelix.operations.migrate.utils.modules.matcher.service;

public class NormalURLService implements IURLService {

    public String serviceName;

    public NormalURLService(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String service() {
        return this.serviceName;
    }
}
