/*
 * Receives gotoForward's outcome; CSServiceImpl sends a null result on every failure path.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.GotoForwardResult;

public interface OnGotoForwardResultCallback {
    void onResult(GPCException error, GotoForwardResult result);
}
