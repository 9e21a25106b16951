/*
 * Callback receiving a wrapper exception once operations setup has completed.
 */
package com.garbelix.wrapper.sdk.operations;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public interface GPCOperationsPreparedListener {
    void onPrepared(GPCWrapperException e);
}
