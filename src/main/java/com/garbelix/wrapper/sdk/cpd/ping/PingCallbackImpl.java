/*
 * Gives every PingCallback method an empty body, so a subclass, like the anonymous one in
 * GPCCommandRunner, overrides only the events it needs.
 */
package com.garbelix.wrapper.sdk.cpd.ping;

import com.garbelix.wrapper.sdk.cpd.bean.CommandStatus;

public class PingCallbackImpl implements PingCallback {
    @Override
    public void onPingPrepared(long taskId) {

    }

    @Override
    public void onPing(long taskId, SinglePackagePingResult result) {

    }

    @Override
    public void onPingFinish(long taskId, PingResult pingResult, CommandStatus status) {

    }

    @Override
    public void onPingAnalyzeFinish(long taskId, PingAnalyseResult analyse, CommandStatus status) {

    }
}
