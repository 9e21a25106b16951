// Stand-in for the AWS Mobile SDK's AWSSessionCredentials (aws-android-sdk-core, relocated under com.garbelix.aws).
package com.garbelix.aws.auth;

public interface AWSSessionCredentials extends AWSCredentials {
    String getSessionToken();
}
