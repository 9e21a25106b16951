package com.garbelix.wrapper.sdk.eventcollection;

import static org.junit.Assert.assertEquals;

import com.garbelix.wrapper.util.AWSExcutor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.TestBackend;

/** Event upload: records buffered on disk, then sent to Kinesis (the backend stand-in's PutRecords). */
@RunWith(RobolectricTestRunner.class)
public class AWSKinesisWrapperTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        System.clearProperty("com.garbelix.aws.kinesis.endpoint");
    }

    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AWSExcutor.instance().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void writtenEventsAreSubmittedOnFlushAndPurgedOnesAreNot() throws Exception {
        System.setProperty("com.garbelix.aws.kinesis.endpoint", backend.server().prefix() + "/kinesis");
        String store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kinesis").getPath();
        AWSKinesisWrapper wrapper = new AWSKinesisWrapper("AKIDEXAMPLE", "secret", "us-west-2", "session", store);
        wrapper.write("{\"event\":\"login\"}", "game-events");
        wrapper.write("{\"event\":\"pay\"}", "game-events");
        wrapper.flush();
        drain();
        assertEquals(Arrays.asList("{\"event\":\"login\"}", "{\"event\":\"pay\"}"), backend.server().records("game-events"));

        wrapper.write("{\"event\":\"dropped\"}", "game-events");
        wrapper.purgeBuffer();
        wrapper.flush();
        drain();
        assertEquals(2, backend.server().records("game-events").size());
    }
}
