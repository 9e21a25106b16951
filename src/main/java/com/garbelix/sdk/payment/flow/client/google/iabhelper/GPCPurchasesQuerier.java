/*
 * Fetches the purchases the user owns from the billing service, one query at a time, through an
 * IabHelper that is set up on first use. query() rejects overlapping calls through the querying
 * flag. Once setupDone is true it queries directly; otherwise it first creates and sets up a
 * helper and queries from the setup callback. Every outcome goes through notifyQueryFinished,
 * which hands the list to the listener and then clears the flag.
 */
package com.garbelix.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.wrapper.util.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCPurchasesQuerier {

    private static final String TAG = "InventoryQuerier";
    private Context context;
    private IabHelper helper = null;
    private GPCSDKConstant.PaymentType paymentType;
    private AtomicBoolean setupDone = new AtomicBoolean(false);
    /**
     * Guards against overlapping queries; it is reset only in notifyQueryFinished, after the
     * listener has run.
     */
    private AtomicBoolean querying = new AtomicBoolean(false);

    public interface GPCQueryTransactionListener {
        /**
         * purchases is null when setup or the query failed.
         */
        void onQueriedFinish(GPCException exception, List<Purchase> purchases);
    }

    public GPCPurchasesQuerier(Context context, GPCSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    public void query(final GPCQueryTransactionListener listener) {
        if (!querying.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Repet query");
            return;
        }
        if (setupDone.get()) {
            queryWithHelper(listener);
        } else {
            setupHelperAndQuery(listener);
        }
    }

    private void queryWithHelper(final GPCQueryTransactionListener listener) {
        try {
            helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // Stays null when the result is missing or unsuccessful, and that null is the
                    // only failure signal the listener receives.
                    List<Purchase> purchases = null;
                    if (result != null && result.isSuccess()) {
                        purchases = inventory.getAllPurchases();
                    }
                    notifyQueryFinished(purchases, listener);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "queryAsync!", e);
            notifyQueryFinished(null, listener);
        }
    }

    private void setupHelperAndQuery(final GPCQueryTransactionListener listener) {
        try {
            helper = IabHelperFactory.createHelper(context, paymentType);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result != null && result.isSuccess()) {
                        setupDone.set(true);
                        queryWithHelper(listener);
                    } else {
                        // setupDone stays false, so the next query builds a new helper and retries
                        // setup.
                        LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
                        notifyQueryFinished(null, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "initIabHelper!", e);
            notifyQueryFinished(null, listener);
        }
    }

    private void notifyQueryFinished(List<Purchase> purchases, GPCQueryTransactionListener listener) {
        if (listener != null) {
            // The exception argument is always noneException(), even on failure, so callers must
            // check purchases for null.
            listener.onQueriedFinish(GPCException.noneException(), purchases);
        }
        querying.compareAndSet(true, false);
    }

    public void destroy() {
        if (helper != null) {
            helper.disposeWhenFinished();
        }
    }
}
