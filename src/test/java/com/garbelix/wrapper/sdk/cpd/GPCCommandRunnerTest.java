package com.garbelix.wrapper.sdk.cpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;
import com.garbelix.wrapper.sdk.cpd.ping.PingAnalyseResult;
import com.garbelix.wrapper.sdk.cpd.ping.PingCallbackImpl;
import com.garbelix.wrapper.sdk.cpd.ping.PingResult;
import com.garbelix.wrapper.sdk.cpd.ping.SinglePackagePingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GPCCommandRunnerTest {

    @Test
    public void pingsLoopbackAndAnalysesTheReplies() throws Exception {
        GPCCommandRunner runner = new GPCCommandRunner();
        List<SinglePackagePingResult> replies = new CopyOnWriteArrayList<>();
        Object[] finish = new Object[3];
        CountDownLatch done = new CountDownLatch(1);
        long id = runner.ping("127.0.0.1", 3, 1, 200, new PingCallbackImpl() {
            @Override
            public void onPing(long taskId, SinglePackagePingResult result) {
                replies.add(result);
            }

            @Override
            public void onPingFinish(long taskId, PingResult pingResult, CommandStatus status) {
                finish[0] = pingResult;
                finish[1] = status;
            }

            @Override
            public void onPingAnalyzeFinish(long taskId, PingAnalyseResult analyse, CommandStatus status) {
                finish[2] = analyse;
                done.countDown();
            }
        });
        assertTrue(id > 0);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(3, replies.size());
        assertTrue(replies.get(0).getDelay() > 0);
        assertEquals(CommandStatus.CMD_STATUS_SUCCESSFUL, finish[1]);
        assertEquals("127.0.0.1", ((PingResult) finish[0]).getTargetIp());
        PingAnalyseResult analyse = (PingAnalyseResult) finish[2];
        assertNotNull(analyse);
        assertEquals(0f, analyse.getLoss(), 0f);
        Thread.sleep(100);
        assertFalse(runner.isRunning());
        runner.destroy();
    }

    @Test
    public void cancelStopsTheRunningPingAndClearDropsTheQueue() throws Exception {
        GPCCommandRunner runner = new GPCCommandRunner();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        CommandStatus[] status = new CommandStatus[1];
        boolean[] secondRan = new boolean[1];
        runner.ping("127.0.0.1", 50, 1, 200, new PingCallbackImpl() {
            @Override
            public void onPing(long taskId, SinglePackagePingResult result) {
                started.countDown();
            }

            @Override
            public void onPingFinish(long taskId, PingResult pingResult, CommandStatus s) {
                status[0] = s;
                done.countDown();
            }
        });
        runner.ping("127.0.0.1", 1, 1, 200, new PingCallbackImpl() {
            @Override
            public void onPingPrepared(long taskId) {
                secondRan[0] = true;
            }
        });
        assertTrue(started.await(10, TimeUnit.SECONDS));
        assertTrue(runner.isRunning());
        runner.clear();
        runner.cancel();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(CommandStatus.CMD_STATUS_USER_STOP, status[0]);
        Thread.sleep(300);
        assertFalse(secondRan[0]);
        assertFalse(runner.isRunning());
        runner.destroy();
    }
}
