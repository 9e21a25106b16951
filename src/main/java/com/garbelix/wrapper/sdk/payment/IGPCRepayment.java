/*
 * Contract for a repayment component. A caller supplies a proxy that provides the user id, then
 * initializes with an activity and result listener. It then queries repayment products, starts a
 * repayment for one item, forwards activity results, and destroys the component.
 */
package com.garbelix.wrapper.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.wrapper.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.wrapper.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.wrapper.sdk.payment.listener.IQueryRepaymentProductsListener;

public interface IGPCRepayment {

    void setRepaymentCompatProxy(GPCRepaymentCompatProxy proxy);

    void initialize(Activity activity, final IGPCRepaymentListener repaymentListener);

    void destroy();

    void queryProducts(IQueryRepaymentProductsListener productListener);

    void repay(GPCRepaymentItem item);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
