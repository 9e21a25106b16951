package com.garbelix.wrapper.sdk.cpd.ping;

import com.garbelix.wrapper.sdk.cpd.CommandPerformer;
import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;
import com.garbelix.wrapper.sdk.cpd.helper.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用系统的 ping 命令测试网络。
 */
public class Ping implements CommandPerformer {
    private static final String TAG = "Ping";
    private static final AtomicLong ID = new AtomicLong();
    private static final Pattern REPLY = Pattern.compile("icmp_seq=(\\d+).*ttl=(\\d+).*time=([\\d.]+)");

    private final long id = ID.incrementAndGet();
    private final Config config;
    private final PingCallback callback;
    private volatile Process process;
    private volatile boolean stopped;

    public static class Config {
        final String host;
        final int count;
        final int timeoutInSecond;
        final int intervalInMs;

        public Config(String host, int count, int timeoutInSecond, int intervalInMs) {
            this.host = host;
            this.count = count;
            this.timeoutInSecond = timeoutInSecond;
            this.intervalInMs = intervalInMs;
        }
    }

    public Ping(Config config, PingCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public long getId() {
        return id;
    }

    @Override
    public void run() {
        callback.onPingPrepared(id);
        long timestamp = System.currentTimeMillis();
        String ip;
        try {
            ip = InetAddress.getByName(config.host).getHostAddress();
        } catch (Exception e) {
            LogUtils.d(TAG, "unknown host: " + config.host);
            finish(new PingResult(config.host, null, timestamp), CommandStatus.CMD_STATUS_ERROR_UNKNOWN_HOST);
            return;
        }
        PingResult result = new PingResult(config.host, ip, timestamp);
        SinglePackagePingResult[] packages = new SinglePackagePingResult[Math.max(config.count, 0)];
        CommandStatus status;
        try {
            process = new ProcessBuilder("ping", "-n", "-c", String.valueOf(config.count),
                    "-W", String.valueOf(config.timeoutInSecond),
                    "-i", String.format(Locale.US, "%.3f", config.intervalInMs / 1000f), ip)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                LogUtils.d(TAG, line);
                Matcher m = REPLY.matcher(line);
                if (!m.find()) continue;
                int seq = Integer.parseInt(m.group(1));
                if (seq < 1 || seq > packages.length || packages[seq - 1] != null) continue;
                packages[seq - 1] = new SinglePackagePingResult(CommandStatus.CMD_STATUS_SUCCESSFUL,
                        Float.parseFloat(m.group(3)), Integer.parseInt(m.group(2)));
                callback.onPing(id, packages[seq - 1]);
            }
            int exit = process.waitFor();
            status = stopped ? CommandStatus.CMD_STATUS_USER_STOP
                    : exit > 1 ? CommandStatus.CMD_STATUS_NETWORK_ERROR : CommandStatus.CMD_STATUS_SUCCESSFUL;
        } catch (Exception e) {
            LogUtils.d(TAG, "ping failed: " + e);
            status = stopped ? CommandStatus.CMD_STATUS_USER_STOP : CommandStatus.CMD_STATUS_FAILED;
        }
        List<SinglePackagePingResult> list = new ArrayList<>();
        for (SinglePackagePingResult p : packages) {
            list.add(p != null ? p : new SinglePackagePingResult(CommandStatus.CMD_STATUS_FAILED, 0, 0));
        }
        finish(result.setPingPackages(list), status);
    }

    private void finish(PingResult result, CommandStatus status) {
        callback.onPingFinish(id, result, status);
        PingAnalyseResult analyse = result.analyse();
        callback.onPingAnalyzeFinish(id, analyse, analyse != null
                ? CommandStatus.CMD_ANALYSE_STATUS_SUCCESSFUL : CommandStatus.CMD_ANALYSE_STATUS_ERROR);
    }

    @Override
    public void stop() {
        stopped = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }
}
