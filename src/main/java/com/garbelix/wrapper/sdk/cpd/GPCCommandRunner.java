/*
 * Public entry point that queues network commands on a single CommandRunner, which the constructor
 * creates and starts, so the object can take work as soon as it exists. ping packs its arguments
 * into a Ping.Config and builds a Ping whose callback forwards each of the four ping events to the
 * caller's PingCallback. It hands that Ping to the runner and returns the Ping's id. isRunning,
 * cancel, clear and destroy pass straight through to the same runner. The static DEBUG flag is
 * read by LogUtils and turns all of its logging on or off.
 */
package com.garbelix.wrapper.sdk.cpd;

import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;
import com.garbelix.wrapper.sdk.cpd.helper.LogUtils;
import com.garbelix.wrapper.sdk.cpd.ping.Ping;
import com.garbelix.wrapper.sdk.cpd.ping.PingAnalyseResult;
import com.garbelix.wrapper.sdk.cpd.ping.PingCallback;
import com.garbelix.wrapper.sdk.cpd.ping.PingCallbackImpl;
import com.garbelix.wrapper.sdk.cpd.ping.PingResult;
import com.garbelix.wrapper.sdk.cpd.ping.SinglePackagePingResult;

public class GPCCommandRunner {

    private static final String TAG = "GPCCommandRunner";
    private final CommandRunner commandRunner;
    public static final String VERSION = "0.1.0";
    /**
     * This flag is public and mutable, and LogUtils reads it on every call, so a change takes
     * effect at once for every instance.
     */
    public static boolean DEBUG = false;

    public GPCCommandRunner() {
        LogUtils.i(TAG, "GPCCommandRunner created");
        commandRunner = new CommandRunner();
        commandRunner.start();
    }


    /**
     * ping 网络
     *
     * @param host            地址
     * @param size            包数
     * @param timeoutInSecond 超时
     * @param intervalInMs    时间间隔（毫秒）
     * @param callback        回调
     * @return 任务ID
     */
    public long ping(String host, int size, int timeoutInSecond, int intervalInMs, PingCallback callback) {
        LogUtils.i(TAG, "GPCCommandRunner start ping [host]:" + host);
        LogUtils.i(TAG, "GPCCommandRunner start ping [count]:" + size);
        LogUtils.i(TAG, "GPCCommandRunner start ping [timeout]:" + timeoutInSecond);
        LogUtils.i(TAG, "GPCCommandRunner start ping [interval]:" + intervalInMs);
        Ping.Config config = new Ping.Config(host, size, timeoutInSecond, intervalInMs);
        // Each override checks callback for null first, so a null callback still runs the ping and
        // simply sends no notifications.
        Ping ping = new Ping(config, new PingCallbackImpl() {
            @Override
            public void onPingPrepared(long id) {
                if (callback != null) {
                    callback.onPingPrepared(id);
                }
            }

            @Override
            public void onPing(long id, SinglePackagePingResult result) {
                if (callback != null) {
                    callback.onPing(id, result);
                }
            }

            @Override
            public void onPingFinish(long id, PingResult result, CommandStatus status) {
                if (callback != null) {
                    callback.onPingFinish(id, result, status);
                }
            }

            @Override
            public void onPingAnalyzeFinish(long id, PingAnalyseResult analyse, CommandStatus status) {
                if (callback != null) {
                    callback.onPingAnalyzeFinish(id, analyse, status);
                }
            }
        });
        commandRunner.addCommand(ping);
        // The returned id comes from the Ping object itself and is read after the Ping has been
        // queued.
        return ping.getId();
    }

    public boolean isRunning() {
        LogUtils.i(TAG, "GPCCommandRunner running:" + commandRunner.isRunning());
        return commandRunner.isRunning();
    }

    public void cancel() {
        LogUtils.i(TAG, "GPCCommandRunner cancel");
        commandRunner.cancel();
    }

    public void clear() {
        LogUtils.i(TAG, "GPCCommandRunner clear");
        commandRunner.clear();
    }

    public void destroy() {
        LogUtils.i(TAG, "GPCCommandRunner destroy");
        // The runner is created and started only in the constructor, so after shutdownNow this
        // instance has no way to get a fresh runner.
        commandRunner.shutdownNow();
    }
}
