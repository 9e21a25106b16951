// Stand-in for the AWS Mobile SDK's AWSCredentials (aws-android-sdk-core/kinesis, relocated under com.garbelix.aws).
package com.garbelix.aws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
