/*
 * Contract for a Runnable command that can also be asked to stop.
 */
package com.garbelix.wrapper.sdk.cpd;

public interface CommandPerformer extends Runnable {
    void stop();
}
