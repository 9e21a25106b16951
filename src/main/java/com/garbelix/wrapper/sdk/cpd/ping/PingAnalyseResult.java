/*
 * Holds a ping summary: the host plus last, average, best and worst RTT, the RTT standard
 * deviation and the loss fraction. PingResult.analyse and analyseLazy fill it through the setters.
 * Every setter except setHost rounds through FloatExt to one decimal, so 12.34 is stored as 12.3.
 */
package com.garbelix.wrapper.sdk.cpd.ping;

import com.garbelix.wrapper.sdk.cpd.helper.FloatExt;

public class PingAnalyseResult {
    private String host;// 目标地址（域名或ip地址）
    private float rttLast;// 多个包中的最后一个的响应时间（RTT）
    private float rttAvg;// 平均RTT
    private float rttBest;// 最小RTT
    private float rttWorst;// 最大RTT
    private float rttStDev;// RTT的标准差
    private float loss;// 丢包率（丢包数/总包数）

    public PingAnalyseResult() {
    }

    public PingAnalyseResult(String host) {
        this.host = host;
    }

    /**
     * This constructor stores loss exactly as given, without the one-decimal rounding that setLoss
     * applies.
     */
    public PingAnalyseResult(String host, float loss) {
        this.host = host;
        this.loss = loss;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public float getRttLast() {
        return rttLast;
    }

    public void setRttLast(float rttLast) {
        this.rttLast = FloatExt.formatStyle(rttLast);
    }

    public float getRttAvg() {
        return rttAvg;
    }

    public void setRttAvg(float rttAvg) {
        this.rttAvg = FloatExt.formatStyle(rttAvg);
    }

    public float getRttBest() {
        return rttBest;
    }

    public void setRttBest(float rttBest) {
        this.rttBest = FloatExt.formatStyle(rttBest);
    }

    public float getRttWorst() {
        return rttWorst;
    }

    public void setRttWorst(float rttWorst) {
        this.rttWorst = FloatExt.formatStyle(rttWorst);
    }

    public float getRttStDev() {
        return rttStDev;
    }

    public void setRttStDev(float rttStDev) {
        this.rttStDev = FloatExt.formatStyle(rttStDev);
    }

    public float getLoss() {
        return loss;
    }

    /**
     * Loss is a fraction, not a percentage: one lost packet out of four gives 0.25, which is
     * stored as 0.3.
     */
    public void setLoss(float loss) {
        this.loss = FloatExt.formatStyle(loss);
    }
}
