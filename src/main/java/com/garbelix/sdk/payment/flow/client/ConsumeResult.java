/*
 * Result codes for consuming a purchase: zero for success, minus one for failure.
 */
package com.garbelix.sdk.payment.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConsumeResult {
    int OK = 0;
    int FAIL = -1;
}
