package com.garbelix.wrapper.sdk.cpd.ping;

/**
 * Per-packet listener that receives one package result at a time.
 */
public interface PingSinglePackageCallback {
    /**
     * PING结果
     *
     * @param packageResult 包结果
     */
    void onPing(SinglePackagePingResult packageResult);
}
