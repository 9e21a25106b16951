/*
 * Outcome callback for a QR payment: onFailed with an error, or onSuccess with a ProfileInfo.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.service.bean.ProfileInfo;

public interface PaymentQRPayListener {

    void onFailed(GPCException error);

    void onSuccess(ProfileInfo profileInfo);
}
