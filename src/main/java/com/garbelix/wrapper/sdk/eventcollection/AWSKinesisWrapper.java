/*
 * Buffers string records for Kinesis streams in a local directory and later uploads or deletes
 * them. The constructor builds fixed session credentials from its arguments, resolves the region
 * by name and creates the one KinesisRecorder that write, flush and purgeBuffer share. Each of
 * those three methods hands its recorder call to the shared AWSExcutor instance and returns
 * without waiting. Any exception, whether from handing off the task or from inside it, is only
 * logged.
 */
package com.garbelix.wrapper.sdk.eventcollection;

import com.garbelix.aws.auth.AWSCredentials;
import com.garbelix.aws.auth.AWSSessionCredentials;
import com.garbelix.aws.internal.StaticCredentialsProvider;
import com.garbelix.aws.mobileconnectors.kinesis.kinesisrecorder.DeadLetterListener;
import com.garbelix.aws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.garbelix.aws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorderConfig;
import com.garbelix.aws.regions.Regions;
import com.garbelix.wrapper.util.AWSExcutor;
import com.garbelix.wrapper.util.LogUtils;

import java.io.File;
import java.util.List;

public class AWSKinesisWrapper {
    private static final String TAG = "AWSKinesisWrapper";
    private KinesisRecorder kinesisRecorder;

    public AWSKinesisWrapper(String awsAccessKeyId, String awsSecretKey, String region, String sessionToken, String storePath) {
        StaticCredentialsProvider provider;
        // The anonymous credentials return the values captured when the constructor ran, so the
        // key, secret and token stay the same for this recorder's whole life.
        AWSCredentials credentials = new AWSSessionCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return awsAccessKeyId;
            }

            @Override
            public String getAWSSecretKey() {
                return awsSecretKey;
            }

            @Override
            public String getSessionToken() {
                return sessionToken;
            }
        };
        provider = new StaticCredentialsProvider(credentials);
        KinesisRecorderConfig kinesisRecorderConfig = new KinesisRecorderConfig();
        kinesisRecorderConfig.withDeadLetterListener(new DeadLetterListener() {
            @Override
            public void onRecordsDropped(String s, List<byte[]> list) {

            }
        });
        File file = new File(storePath);
        // No exception is caught in the constructor, so anything that Regions.fromName or the
        // recorder throws for a bad region name or store path reaches the caller.
        Regions regions = Regions.fromName(region);
        kinesisRecorder = new KinesisRecorder(file, regions, provider, kinesisRecorderConfig);
    }

    /**
     * Queues an upload of every stored record, so the records may still be unsent when this
     * returns.
     */
    public void flush() {
        try {
            AWSExcutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        kinesisRecorder.submitAllRecords();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Queues deletion of every locally stored record, which drops the records without sending
     * them.
     */
    public void purgeBuffer() {
        try {
            AWSExcutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        kinesisRecorder.deleteAllRecords();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Queues saving the data as one record for streamName in the local store, where a later flush
     * picks it up.
     */
    public void write(String data, String streamName) {
        try {
            AWSExcutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        kinesisRecorder.saveRecord(data, streamName);

                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

    }
}
