/*
 * Consumes one in-app purchase at a time through an IabHelper that is set up on first use, and
 * reports the outcome to a listener. consume() uses the consuming flag to reject overlapping
 * calls. When an earlier setup succeeded it consumes directly; otherwise it creates a helper
 * through IabHelperFactory, starts setup and consumes from the setup callback. A null purchase, a
 * failed setup and a thrown exception all end in notifyConsumeFinished, as does a finished
 * consume, which calls the listener and then clears the flag. destroy() hands the helper over for
 * disposal once its pending work finishes.
 */
package com.garbelix.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.wrapper.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GPCPurchaseConsumer {

    private static final String TAG = "PurchaseConsumer";
    private Context context;
    private IabHelper helper = null;
    private GPCSDKConstant.PaymentType paymentType;
    /**
     * Set only after a successful startSetup; while it is false, each consume builds a fresh
     * helper and retries setup.
     */
    private AtomicBoolean setupDone = new AtomicBoolean(false);
    /**
     * True while a consume is in flight; only notifyConsumeFinished clears it, so every path must
     * reach that method.
     */
    private AtomicBoolean consuming = new AtomicBoolean(false);

    public interface GPCConsumePurchaseListener {
        void onConsumeFinished(Purchase purchase, boolean result);
    }

    public GPCPurchaseConsumer(Context context, GPCSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    public void consume(final Purchase purchase, final GPCConsumePurchaseListener listener) {
        // A call made while another is pending is dropped and its listener is never notified.
        if (!consuming.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Repet consume");
            return;
        }
        if (setupDone.get()) {
            consumeWithHelper(purchase, listener);
        } else {
            setupHelperAndConsume(purchase, listener);
        }
    }

    private void consumeWithHelper(final Purchase purchase, final GPCConsumePurchaseListener listener) {
        try {
            // A null purchase is reported as failed, which still clears the consuming flag.
            if (purchase == null) {
                notifyConsumeFinished(purchase, false, listener);
                return;
            }

            helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // A null result counts as a failure.
                    boolean success = result != null && result.isSuccess();
                    notifyConsumeFinished(purchase, success, listener);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "consumeAsync!", e);
            notifyConsumeFinished(purchase, false, listener);
        }
    }

    private void setupHelperAndConsume(final Purchase purchase, final GPCConsumePurchaseListener listener) {
        try {
            // Replaces any helper left over from an earlier failed setup.
            helper = IabHelperFactory.createHelper(context, paymentType);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result != null && result.isSuccess()) {
                        setupDone.set(true);
                        consumeWithHelper(purchase, listener);
                    } else {
                        LogUtils.i(TAG, "init IabHelper fail and retry for next request. ");
                        notifyConsumeFinished(purchase, false, listener);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "initIabHelper!", e);
            notifyConsumeFinished(purchase, false, listener);
        }
    }

    private void notifyConsumeFinished(final Purchase purchase, boolean result, GPCConsumePurchaseListener listener) {
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
        // The flag is cleared only after the listener returns, so a consume started from inside
        // the listener is rejected as a repeat.
        consuming.compareAndSet(true, false);
    }

    public void destroy() {
        if (helper != null) {
            helper.disposeWhenFinished();
        }
    }
}
