/*
 * Single-method callback that delivers the result of a repayment product query: an error, a
 * cPPCallBack flag and the product list.
 */
package com.garbelix.wrapper.sdk.payment.listener;

import com.garbelix.wrapper.sdk.error.GPCException;
import com.garbelix.wrapper.sdk.payment.bean.GPCProduct;

import java.util.List;

public interface IQueryRepaymentProductsListener {
    void onQueried(GPCException error, boolean cPPCallBack, List<GPCProduct> products);
}
