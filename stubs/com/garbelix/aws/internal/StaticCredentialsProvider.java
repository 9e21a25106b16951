// Stand-in for the AWS Mobile SDK's StaticCredentialsProvider (aws-android-sdk-core/kinesis, relocated under com.garbelix.aws).
package com.garbelix.aws.internal;

import com.garbelix.aws.auth.AWSCredentials;

public class StaticCredentialsProvider {
    private final AWSCredentials credentials;

    public StaticCredentialsProvider(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    public AWSCredentials getCredentials() {
        return credentials;
    }
}
