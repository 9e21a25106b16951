/*
 * Service part that rewrites a base service name according to a CDN type. Dynamic addresses get a
 * "standby-" prefix, SND addresses get a "-snd" suffix, and static or any other type keep the name
 * as it is.
 */
package com.garbelix.operations.migrate.utils.modules.matcher.service;

import com.garbelix.operations.migrate.SDKConstant;

public class NodeSerivce implements IURLService {

    public SDKConstant.CDNType cdnType;
    public String originalServiceName;

    public NodeSerivce(SDKConstant.CDNType cdnType, String originalServiceName) {
        this.cdnType = cdnType;
        this.originalServiceName = originalServiceName;
    }

    @Override
    public String service() {
        String newServiceName;
        // For base name "api", DYNAMIC_ADDRESS gives "standby-api" and SND_ADDRESS gives
        // "api-snd". The name is recomputed on every call, so changing the public fields changes
        // later results.
        switch (cdnType) {
            case STATIC_ADDRESS:
                newServiceName = originalServiceName;
                break;
            case DYNAMIC_ADDRESS:
                newServiceName = "standby-" + originalServiceName;
                break;
            case SND_ADDRESS:
                newServiceName = originalServiceName + "-snd";
                break;
            default:
                newServiceName = originalServiceName;
        }
        return newServiceName;
    }
}
