/*
 * State codes for a payment client's setup and purchase progress; failures are negative, and FREE
 * is the starting value.
 */
package com.garbelix.sdk.payment.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ClientState {
    int INITIALIZD = 3;
    int INITIALIZING = 2;
    int INITIALIZE_FAIL = -1;
    int PURCHASING = 4;
    int PURCHASED = 5;
    int PURCHASE_FAIL = -2;
    int FREE = 1;
}
