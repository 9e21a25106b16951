/*
 * Declares the repayment entry points that GPCRepayment implements. Set a compat proxy and
 * initialize before use, then repay items or query products. Activity results must be forwarded,
 * and destroy releases the payment objects.
 */
package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;

/**
 * 补款
 */
public interface IGPCRepayment {

    void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy);

    void initialize(Activity activity, IGPCRepaymentListener listener);

    void destroy();

    void repay(GPCRepaymentItem item);

    void queryProducts(IQueryRepaymentProductsListener listener);

    boolean onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
