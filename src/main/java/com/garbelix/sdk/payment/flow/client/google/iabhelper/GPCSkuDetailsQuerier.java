/*
 * Looks up product details for in-app and subscription SKUs through an IabHelper that is set up on
 * first use, allowing one lookup at a time. compose() rejects overlapping calls through the
 * composing flag. When setupDone is true it queries at once; otherwise composeWithHelper creates
 * the helper, runs setup and queries from the setup callback. querySkuDetails copies both SKU
 * lists and passes on whatever detail list the helper returns. Every outcome reaches
 * notifyComposeFinished, which clears the flag before it calls the listener.
 */
package com.garbelix.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.SkuDetails;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCSkuDetailsQuerier {
    private static final String TAG = "GPCSkuDetailsQuerier";
    private Context context;
    private IabHelper helper = null;
    private GPCSDKConstant.PaymentType paymentType;
    private AtomicBoolean setupDone = new AtomicBoolean(false);
    /**
     * True from an accepted compose until notifyComposeFinished runs; calls made in the meantime
     * are dropped without a callback.
     */
    private AtomicBoolean composing = new AtomicBoolean(false);

    public interface GPCPaymentCardsComposedListener {
        /**
         * details is null when setup failed or an exception was thrown, and exception is always
         * noneException().
         */
        void onPaymentCardsComposed(GPCException exception, List<SkuDetails> details);
    }

    public GPCSkuDetailsQuerier(Context context, GPCSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    public void compose(final List<String> skuNames, final List<String> subsSkus, final GPCPaymentCardsComposedListener listener) {
        if (!composing.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Repet compose");
            return;
        }
        if (setupDone.get()) {
            querySkuDetails(skuNames, subsSkus, listener);
        } else {
            // Creates the helper and runs its setup, then queries from the setup callback.
            composeWithHelper(skuNames, subsSkus, listener);
        }
    }

    private void composeWithHelper(final List<String> skuNames, final List<String> subsSkus, final GPCPaymentCardsComposedListener listener) {
        try {
            helper = IabHelperFactory.createHelper(context, paymentType);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result != null && result.isSuccess()) {
                        setupDone.set(true);
                        querySkuDetails(skuNames, subsSkus, listener);
                    } else {
                        LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
                        notifyComposeFinished(GPCException.noneException(), listener, null);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "initIabHelper!", e);
            notifyComposeFinished(GPCException.noneException(), listener, null);
        }
    }

    private void querySkuDetails(final List<String> skuNames, final List<String> subsSkus, final GPCPaymentCardsComposedListener listener) {
        // The fresh lists turn a null argument into an empty one: skuNames null and subsSkus ["a"]
        // give itemSkus [] and subSkus ["a"].
        List<String> itemSkus = new ArrayList<>();
        List<String> subSkus = new ArrayList<>();
        if (skuNames != null) {
            itemSkus.addAll(skuNames);
        }
        if (subsSkus != null) {
            subSkus.addAll(subsSkus);
        }
        try {
            // Subscription SKUs are passed as the first argument and item SKUs as the second.
            helper.getSkuDetails(subSkus, itemSkus, new IabHelper.QuerySkuDetailsFinishedListener() {
                @Override
                public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuDetailsList) {
                    // The IabResult is not examined; the list is passed on exactly as the helper
                    // supplied it.
                    notifyComposeFinished(GPCException.noneException(), listener, skuDetailsList);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "getSkuDetails!", e);
            notifyComposeFinished(GPCException.noneException(), listener, null);
        }
    }

    private void notifyComposeFinished(GPCException exception, GPCPaymentCardsComposedListener listener, List<SkuDetails> detailsList) {
        // The flag is cleared before the listener runs, so the listener may start a new compose
        // from inside its callback.
        composing.compareAndSet(true, false);
        if (listener != null) {
            listener.onPaymentCardsComposed(exception, detailsList);
        }
    }

    public void destroy() {
        if (helper != null) {
            helper.disposeWhenFinished();
        }
    }
}
