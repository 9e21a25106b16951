package com.garbelix.sdk.payment.v2.bridge;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;

/**
 * repayment of the v2 payment stack, as the TSH repayment bridge calls it
 */
public interface IGPCRepaymentV2 {

    void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy);

    void initialize(Activity activity, IGPCRepaymentListenerV2 listener);

    void destroy();

    void repay(GPCRepaymentItemV2 item);

    void queryProducts(IQueryRepaymentProductsListenerV2 listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
