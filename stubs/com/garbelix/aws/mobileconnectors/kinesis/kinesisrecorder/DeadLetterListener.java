// Stand-in for the AWS Mobile SDK's DeadLetterListener (aws-android-sdk-core/kinesis, relocated under com.garbelix.aws).
package com.garbelix.aws.mobileconnectors.kinesis.kinesisrecorder;

import java.util.List;

public interface DeadLetterListener {
    void onRecordsDropped(String streamName, List<byte[]> records);
}
