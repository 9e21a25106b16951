package com.garbelix.sdk.payment.v2.bridge;

import java.util.List;

public interface IQueryRepaymentProductsListenerV2 {
    void onQueried(GPCExceptionV2 e, boolean hasProcessingOrder, List<GPCProductV2> products);
}
