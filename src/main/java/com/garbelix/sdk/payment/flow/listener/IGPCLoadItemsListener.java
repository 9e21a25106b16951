package com.garbelix.sdk.payment.flow.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;

import java.util.List;

/**
 * Called by {@link GPCPaymentItemsLoadingManager} when an items load finished.
 * {@link GPCPaymentItemsLoadingManager} also hands out cached items when a load fails.
 */
public interface IGPCLoadItemsListener {

    /**
     * Called when the cached items load finished that may be stale.
     *
     * @param cacheItems The loaded game items.
     */
    void onLoadCachePaymentItemsFinished(List<GPCGameItem> cacheItems);

    /**
     * Called when the items load finished.
     *
     * @param error          The error.
     * @param loadItems The game items.
     */
    void onPaymentItemsLoadFinished(GPCException error, List<GPCGameItem> loadItems);
}
