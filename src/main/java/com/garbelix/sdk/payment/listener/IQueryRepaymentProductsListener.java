package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCProduct;

import java.util.List;

public interface IQueryRepaymentProductsListener {
    void onQueried(GPCException error, boolean cPPCallBack, List<GPCProduct> products);
}
