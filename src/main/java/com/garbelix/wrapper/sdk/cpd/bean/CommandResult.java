/*
 * Base for command results; it holds a status that subclasses set and callers read.
 */
package com.garbelix.wrapper.sdk.cpd.bean;

public abstract class CommandResult {
    protected CommandStatus status;

    public CommandStatus getStatus() {
        return status;
    }
}
