/*
 * Wraps an IGPCRepayment and forwards each interface call unchanged to it, returning the
 * delegate's result for onActivityResult. Its only state is the wrapped instance. Every method
 * dereferences that instance directly, so it must be non-null before any call.
 */
package com.garbelix.wrapper.sdk.tsh;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;

public class GPCRepayment implements IGPCRepayment {

    private IGPCRepayment repayment;

    /**
     * Keeps the given delegate as is, with no null check.
     */
    public GPCRepayment(IGPCRepayment repayment) {
        this.repayment = repayment;
    }

    @Override
    public void initialize(Activity activity, IGPCRepaymentListener gpcRepaymentListener) {
        repayment.initialize(activity, gpcRepaymentListener);
    }

    @Override
    public void setRepaymentCompatProxy(GPCRepaymentCompatProxy repaymentCompatProxy) {
        repayment.setRepaymentCompatProxy(repaymentCompatProxy);
    }

    @Override
    public void repay(GPCRepaymentItem gpcRepaymentItem) {
        repayment.repay(gpcRepaymentItem);
    }

    @Override
    public void queryProducts(IQueryRepaymentProductsListener queryRepaymentProductsListener) {
        repayment.queryProducts(queryRepaymentProductsListener);
    }

    @Override
    public boolean onActivityResult(int i, int i1, Intent intent) {
        return repayment.onActivityResult(i, i1, intent);
    }

    @Override
    public void destroy() {
        repayment.destroy();
    }
}
