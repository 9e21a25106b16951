// Stand-in for the AWS Mobile SDK's Regions (aws-android-sdk-core/kinesis, relocated under com.garbelix.aws): a region by its name (e.g. us-west-2).
package com.garbelix.aws.regions;

public final class Regions {
    private final String name;

    private Regions(String name) {
        this.name = name;
    }

    public static Regions fromName(String regionName) {
        if (regionName == null || !regionName.matches("[a-z0-9-]+")) {
            throw new IllegalArgumentException("Cannot create enum from " + regionName + " value!");
        }
        return new Regions(regionName);
    }

    public String getName() {
        return name;
    }
}
