/*
 * Source-only int constants for a consume outcome: OK is 0 and FAIL is -1.
 */
package com.garbelix.wrapper.sdk.payment.flow.client;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ConsumeResult.OK, ConsumeResult.FAIL})
public @interface ConsumeResult {
    int OK = 0;
    int FAIL = -1;
}
