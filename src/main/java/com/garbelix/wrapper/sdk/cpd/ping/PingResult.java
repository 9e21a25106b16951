/*
 * Holds the per-packet outcomes of one ping run and derives summary statistics from them. A packet
 * counts as valid only when it is non-null, has status CMD_STATUS_SUCCESSFUL and has a nonzero
 * delay. Every statistic except the loss rate uses only valid packets, while loss divides the
 * invalid count by all entries. isSuccessful needs a non-empty target IP and at least one valid
 * packet; it guards each statistic and both analysis methods, so their divisions by the valid
 * count never see zero. analyse computes everything in two passes, whereas analyseLazy builds the
 * same fields by calling the separate per-statistic methods.
 */
package com.garbelix.wrapper.sdk.cpd.ping;

import android.text.TextUtils;
import android.util.Log;

import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;
import com.garbelix.wrapper.sdk.cpd.helper.FloatExt;

import java.util.ArrayList;
import java.util.List;

public class PingResult {
    private String targetIp;// IP地址
    private String targetHost;// 地址
    private long timestamp; //运行时间戳
    /**
     * The constructor creates this list and nothing here replaces it; setPingPackages only clears
     * it or adds to it.
     */
    private List<SinglePackagePingResult> pingPackages;// 结果


    /**
     * A null or empty targetIp makes isSuccessful false, so every statistic then returns 0 and
     * both analysis methods return null.
     */
    protected PingResult(String targetHost, String targetIp, long timestamp) {
        this.targetHost = targetHost;
        this.targetIp = targetIp;
        this.timestamp = timestamp;
        pingPackages = new ArrayList<>();
    }

    public String getTargetIp() {
        return targetIp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller feed into every later
     * statistic.
     */
    public List<SinglePackagePingResult> getPingPackages() {
        return pingPackages;
    }

    /**
     * 设置包传递的结果
     *
     * @param packages 结果
     * @return 返回当前
     */
    PingResult setPingPackages(List<SinglePackagePingResult> packages) {
        // A null argument empties the list, while a non-null one is appended to what is already
        // there; two calls with three packets each leave six entries.
        if (packages == null) {
            pingPackages.clear();
        } else {
            pingPackages.addAll(packages);
        }
        return this;
    }

    /**
     * 获取PING平均时间
     *
     * @return 平均时间
     */
    public float averageDelay() {
        // Zero-delay packets are skipped, so delays 10, 0 and 20 average to 15.0. The isSuccessful
        // check ensures delayCount is at least 1.
        if (!isSuccessful()) return 0;
        float totalDelay = 0;
        int delayCount = 0;
        for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
            if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                float delay = singlePackagePingResult.delay;
                if (delay == 0) continue;
                delayCount++;
                totalDelay += delay;
            }
        }
        return FloatExt.formatStyle(totalDelay / delayCount);
    }

    /**
     * 丢包率
     *
     * @return 丢包率
     */
    public float lossRate() {
        if (!isSuccessful()) return 0;
        int lossCount = 0;
        // The total includes null and failed entries. With four entries and one failure this gives
        // 1 / 4 = 0.25, which is returned as 0.3.
        float total = pingPackages.size();
        for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
            if (singlePackagePingResult == null || singlePackagePingResult.getStatus() != CommandStatus.CMD_STATUS_SUCCESSFUL || singlePackagePingResult.delay == 0) {
                lossCount++;
            }
        }
        return FloatExt.formatStyle(lossCount / total);
    }

    /**
     * 最好PING时间
     *
     * @return 最好PING时间
     */
    public float bestDelay() {
        if (!isSuccessful()) return 0;
        // Float.MAX_VALUE is only a starting point. It is always replaced, because isSuccessful
        // guarantees at least one valid delay.
        float best = Float.MAX_VALUE;
        for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
            if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                if (singlePackagePingResult.delay == 0) continue;
                if (singlePackagePingResult.delay < best) {
                    best = singlePackagePingResult.delay;
                }
            }
        }
        return FloatExt.formatStyle(best);
    }

    /**
     * 最差PING时间
     *
     * @return 最差PING时间
     */
    public float worstDelay() {
        if (!isSuccessful()) return 0;
        // Float.MIN_VALUE is the smallest positive float, not a negative number, so any positive
        // delay replaces it on the first valid packet.
        float worst = Float.MIN_VALUE;
        for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
            if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                if (singlePackagePingResult.delay == 0) continue;
                if (singlePackagePingResult.delay > worst) {
                    worst = singlePackagePingResult.delay;
                }
            }
        }
        return FloatExt.formatStyle(worst);
    }

    /**
     * 最后PING时间
     *
     * @return 最后PING时间
     */
    public float lastDelay() {
        if (!isSuccessful()) return 0;
        // Scanning from the end returns the last valid delay in list order and skips trailing
        // failures. The closing return 0 covers a scan that finds none.
        for (int i = pingPackages.size() - 1; i >= 0; i--) {
            SinglePackagePingResult singlePackagePingResult = pingPackages.get(i);
            if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                if (singlePackagePingResult.delay == 0) continue;
                return FloatExt.formatStyle(singlePackagePingResult.delay);
            }
        }
        return 0;
    }

    /**
     * 标准差
     *
     * @return 标准差
     */
    public float stDev() {
        if (!isSuccessful()) return 0;
        // The deviation is measured against the one-decimal average from averageDelay and divided
        // by the valid count n, not n - 1. For delays 10 and 20: the average is 15, the squared
        // deviations sum to 50, 50 / 2 = 25, and the root is 5.0.
        float avg = averageDelay();
        float sum = 0;
        int delayCount = 0;
        for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
            if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                float delay = singlePackagePingResult.delay;
                if (delay == 0) continue;
                sum = sum + (singlePackagePingResult.getDelay() - avg) * (singlePackagePingResult.getDelay() - avg);
                delayCount++;
            }
        }
        return FloatExt.formatStyle((float) Math.sqrt(sum / delayCount));
    }

    /**
     * 获取有效PING值的TTL
     *
     * @return TTL
     */
    public int accessTTL() {
        // Unlike the other statistics, this method does not check isSuccessful. It returns the TTL
        // of the first valid packet in list order, or 0 when there is none.
        for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
            if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                float delay = singlePackagePingResult.delay;
                if (delay == 0) continue;

                return singlePackagePingResult.TTL;
            }
        }
        return 0;
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    public boolean isSuccessful() {
        // TextUtils.isEmpty is true for both null and a zero-length string.
        if (TextUtils.isEmpty(targetIp)) return false;
        return isExistValidResult();
    }

    /**
     * 是否有有效 PING 值
     *
     * @return 是否有有效 PING 值
     */
    private boolean isExistValidResult() {
        boolean exist = false;
        // An empty list leaves exist false. Null and failed entries are passed over until the
        // first valid packet ends the loop.
        if (pingPackages != null && pingPackages.size() > 0) {
            for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
                if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                    float delay = singlePackagePingResult.delay;
                    if (delay == 0) continue;
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * 分析结果
     *
     * @return 分析
     */
    public PingAnalyseResult analyse() {
        // Callers must handle a null result. This Log.d call bypasses the DEBUG gate in LogUtils,
        // so it always logs.
        if (!isSuccessful()) {
            Log.d("PingResult", "ping result is error.");
            return null;
        }

        PingAnalyseResult result = new PingAnalyseResult();

        // The first pass collects best, worst, last, total and the valid and invalid counts
        // together, so the average is known before the deviation pass.
        float rttBest = Float.MAX_VALUE;
        float rttWorst = Float.MIN_VALUE;
        float rttAvg;
        float rttStDev;
        float loss;
        int validCount = 0;
        int invalidCount = 0;
        float total = 0;
        float rttLastValid = 0;

        for (int i = 0; i < pingPackages.size(); i++) {
            SinglePackagePingResult singlePackagePingResult = pingPackages.get(i);
            if (singlePackagePingResult == null || singlePackagePingResult.getStatus() != CommandStatus.CMD_STATUS_SUCCESSFUL || singlePackagePingResult.delay == 0) {
                invalidCount++;
            } else {
                validCount++;
                if (singlePackagePingResult.delay < rttBest) {
                    rttBest = singlePackagePingResult.delay;
                }
                if (singlePackagePingResult.delay > rttWorst) {
                    rttWorst = singlePackagePingResult.delay;
                }
                // This value is overwritten on each valid packet, so it ends up holding the last
                // valid delay in list order.
                rttLastValid = singlePackagePingResult.delay;
                total += singlePackagePingResult.delay;
            }
        }
        rttAvg = total / validCount;
        // Multiplying by 1f forces float division; one invalid entry out of five gives 0.2.
        loss = (invalidCount * 1f) / pingPackages.size();
        float stDev = 0;
        // The second pass needs rttAvg from the first. It uses the unrounded average, whereas
        // stDev() uses the rounded one, so analyse and analyseLazy can differ in the last digit.
        for (SinglePackagePingResult singlePackagePingResult : pingPackages) {
            if (singlePackagePingResult != null && singlePackagePingResult.getStatus() == CommandStatus.CMD_STATUS_SUCCESSFUL) {
                if (singlePackagePingResult.delay == 0) continue;
                stDev = stDev + (singlePackagePingResult.delay - rttAvg) * (singlePackagePingResult.delay - rttAvg);
            }
        }
        rttStDev = (float) Math.sqrt(stDev / validCount);

        // Each setter rounds its value to one decimal. The host stored is targetHost, not the
        // resolved IP.
        result.setRttLast(rttLastValid);
        result.setRttBest(rttBest);
        result.setRttWorst(rttWorst);
        result.setRttAvg(rttAvg);
        result.setRttStDev(rttStDev);
        result.setLoss(loss);
        result.setHost(targetHost);
        return result;
    }

    /**
     * 分析结果(懒加载)
     *
     * @return 分析
     */
    public PingAnalyseResult analyseLazy() {
        if (!isSuccessful()) {
            Log.d("PingResult", "ping result is error.");
            return null;
        }

        // Each helper below checks isSuccessful again and rescans the whole list, and stDev also
        // calls averageDelay, so this takes many more passes than analyse.
        PingAnalyseResult result = new PingAnalyseResult();
        result.setRttLast(lastDelay());
        result.setRttBest(bestDelay());
        result.setRttWorst(worstDelay());
        result.setRttAvg(averageDelay());
        result.setRttStDev(stDev());
        result.setLoss(lossRate());
        result.setHost(targetHost);
        return result;
    }
}
