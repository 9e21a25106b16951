/*
 * Outcome callback while waiting on a QR payment: onFailed with an error, or onSuccess with a
 * ValueHolder result.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.service.bean.ValueHolder;

public interface PaymentQRWaitingForPayListener {

    void onFailed(GPCException error);

    void onSuccess(ValueHolder result);

}
