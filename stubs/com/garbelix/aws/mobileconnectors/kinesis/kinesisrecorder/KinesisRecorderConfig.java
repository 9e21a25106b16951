// Stand-in for the AWS Mobile SDK's KinesisRecorderConfig (aws-android-sdk-core/kinesis, relocated under com.garbelix.aws).
package com.garbelix.aws.mobileconnectors.kinesis.kinesisrecorder;

public class KinesisRecorderConfig {
    private DeadLetterListener deadLetterListener;

    public KinesisRecorderConfig withDeadLetterListener(DeadLetterListener listener) {
        this.deadLetterListener = listener;
        return this;
    }

    public DeadLetterListener getDeadLetterListener() {
        return deadLetterListener;
    }
}
