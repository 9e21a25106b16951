/*
 * Source-only int constants for an acknowledge outcome: OK is 0 and FAIL is -1.
 */
package com.garbelix.wrapper.sdk.payment.flow.client;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AcknowledgeResult.OK, AcknowledgeResult.FAIL})
public @interface AcknowledgeResult {
    int OK = 0;
    int FAIL = -1;
}
