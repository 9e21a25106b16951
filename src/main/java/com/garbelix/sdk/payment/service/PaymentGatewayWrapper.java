/*
 * Adds automatic resending to the subscription calls of one GPCNewPaymentGateway. Each public
 * method wraps the caller's listener in a retry listener and sends the first attempt itself. The
 * retry listener reads each result: on a qualifying failure it posts the same gateway call again
 * on the main thread after the delay from the first failure's RetryInfo. It passes itself as the
 * listener for every resend, so its countdown spans all attempts of that call, and the caller sees
 * one result: a success, a failure that cannot be retried, or the last failure.
 */
package com.garbelix.sdk.payment.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.wrapper.util.LogUtils;

@Deprecated
public class PaymentGatewayWrapper {
    private static final String TAG = "PaymentGatewayWrapper";

    /**
     * One gateway serves every call on this wrapper and is handed to each retry listener, so
     * resends go through the same object.
     */
    private GPCNewPaymentGateway gateway = new GPCNewPaymentGateway();

    /**
     * Both arguments are ignored; the wrapper's only state is the gateway created at field
     * initialization.
     */
    public PaymentGatewayWrapper(String first, String second) {
    }

    /**
     * Wraps one notifySubscription call and keeps all of its arguments, so a failed attempt can be
     * resent unchanged.
     */
    private static class NotifiedRetryListener implements GPCNewPaymentGateway.GPCSubscriptionNotifiedListener {
        /**
         * maxRetries keeps its starting value while retriesLeft counts down, so the two differing
         * tells onResult a resend is already under way; the default of 1 allows one resend.
         */
        private int maxRetries = 1;

        private int retriesLeft = 1;

        private GPCSDKConstant.PaymentType paymentType;

        private String iggid;

        private String name;

        private String gameId;

        private String signedData;

        private String signature;

        private String transactionId;

        private String payload;

        /**
         * RetryInfo of the first failure; its retryInterval sets the delay of every later resend,
         * whatever later results carry.
         */
        private GPCNewPaymentGateway.RetryInfo lastResult;

        private GPCNewPaymentGateway gateway;

        private GPCNewPaymentGateway.GPCSubscriptionNotifiedListener listener;

        /**
         * Bound to the main looper, so each resend runs on the main thread.
         */
        private Handler handler;

        public NotifiedRetryListener(GPCSDKConstant.PaymentType paymentType, String iggid, String name, String gameId, String signedData, String signature, String transactionId, String payload, GPCNewPaymentGateway gateway, GPCNewPaymentGateway.GPCSubscriptionNotifiedListener listener) {
            this.paymentType = paymentType;
            this.iggid = iggid;
            this.name = name;
            this.gameId = gameId;
            this.signedData = signedData;
            this.signature = signature;
            this.transactionId = transactionId;
            this.payload = payload;
            this.gateway = gateway;
            this.listener = listener;
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Sets both counters together so the countdown starts fresh. A count of 0 forwards the
         * first retryable failure at once: the saved counter drops to -1 before any resend is
         * scheduled.
         */
        public void setRetryCount(int count) {
            this.maxRetries = count;
            this.retriesLeft = count;
        }

        @Override
        public void onResult(GPCException exception, GPCNewPaymentGateway.SubscriptionResult result, GPCNewPaymentGateway.RetryInfo retryInfo) {
            // Retry only when the first failure was marked retryable, then until the attempts run out
            if (!exception.isNone() && !TextUtils.equals(exception.getBaseErrorCode(), "120413") && ((retryInfo != null && retryInfo.retryable) || this.maxRetries != this.retriesLeft)) {
                // Trace with count 1: a retryable failure saves its RetryInfo and drops
                // retriesLeft to 0, so a resend is scheduled. A second failure passes the check
                // because 1 != 0, drops retriesLeft to -1 and reaches the caller. Successes, base
                // error code 120413, and a first failure not marked retryable go straight to the
                // caller.
                if (this.maxRetries == this.retriesLeft)
                    this.lastResult = retryInfo;
                this.retriesLeft--;
                // Below zero means the resends are used up; the latest exception, result and
                // RetryInfo are forwarded, not the saved first ones.
                if (this.retriesLeft < 0) {
                    this.listener.onResult(exception, result, retryInfo);
                } else {
                    LogUtils.i("PaymentGatewayWrapper", "retryInterval:" + this.lastResult.retryInterval);
                    // retryInterval is in seconds and is scaled to the milliseconds postDelayed
                    // expects, e.g. 3 becomes 3000 ms.
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            // Passing this same instance as listener is what lets the next
                            // onResult see the lowered counter.
                            PaymentGatewayWrapper.NotifiedRetryListener.this.gateway.notifySubscription(PaymentGatewayWrapper.NotifiedRetryListener.this.paymentType, PaymentGatewayWrapper.NotifiedRetryListener.this.iggid, PaymentGatewayWrapper.NotifiedRetryListener.this.name, PaymentGatewayWrapper.NotifiedRetryListener.this.gameId, PaymentGatewayWrapper.NotifiedRetryListener.this.signedData, PaymentGatewayWrapper.NotifiedRetryListener.this.signature, PaymentGatewayWrapper.NotifiedRetryListener.this.transactionId, PaymentGatewayWrapper.NotifiedRetryListener.this.payload, PaymentGatewayWrapper.NotifiedRetryListener.this);
                        }
                    },  this.lastResult.retryInterval * 1000);
                }
            } else {
                this.listener.onResult(exception, result, retryInfo);
            }
        }
    }

    /**
     * Same countdown as NotifiedRetryListener, applied to queryAvailability; here no error code is
     * exempt from retrying and nothing is logged before a resend.
     */
    private static class AvailableRetryListener implements GPCNewPaymentGateway.GPCSubscriptionAvailableListener {
        private String iggid;

        private String gameId;

        private String productId;

        private int maxRetries = 1;

        private int retriesLeft = 1;

        private GPCNewPaymentGateway.RetryInfo lastResult;

        private GPCNewPaymentGateway gateway;

        private GPCNewPaymentGateway.GPCSubscriptionAvailableListener listener;

        private Handler handler;

        public AvailableRetryListener(String iggid, String gameId, String productId, GPCNewPaymentGateway gateway, GPCNewPaymentGateway.GPCSubscriptionAvailableListener listener) {
            this.iggid = iggid;
            this.gameId = gameId;
            this.productId = productId;
            this.gateway = gateway;
            this.listener = listener;
            this.handler = new Handler(Looper.getMainLooper());
        }

        public void setRetryCount(int count) {
            this.maxRetries = count;
            this.retriesLeft = count;
        }

        @Override
        public void onResult(GPCException exception, boolean available, GPCNewPaymentGateway.RetryInfo retryInfo) {
            // Retry only when the first failure was marked retryable, then until the attempts run out
            if (!exception.isNone() && ((retryInfo != null && retryInfo.retryable) || this.maxRetries != this.retriesLeft)) {
                if (this.maxRetries == this.retriesLeft)
                    this.lastResult = retryInfo;
                this.retriesLeft--;
                if (this.retriesLeft < 0) {
                    this.listener.onResult(exception, available, retryInfo);
                } else {
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            // Reissues the query with the stored ids and this listener, so the
                            // counters carry over to the next result.
                            PaymentGatewayWrapper.AvailableRetryListener.this.gateway.queryAvailability(PaymentGatewayWrapper.AvailableRetryListener.this.iggid, PaymentGatewayWrapper.AvailableRetryListener.this.gameId, PaymentGatewayWrapper.AvailableRetryListener.this.productId, PaymentGatewayWrapper.AvailableRetryListener.this);
                        }
                    },  this.lastResult.retryInterval * 1000);
                }
            } else {
                this.listener.onResult(exception, available, retryInfo);
            }
        }
    }

    /**
     * A fresh NotifiedRetryListener per call keeps retry counts from carrying over between calls;
     * only the first attempt is sent here, later ones come from the listener.
     */
    public void notifySubscription(GPCSDKConstant.PaymentType paymentType, String iggid, String name, String gameId, String signedData, String signature, String transactionId, String payload, GPCNewPaymentGateway.GPCSubscriptionNotifiedListener listener) {
        NotifiedRetryListener notifiedRetryListener = new NotifiedRetryListener(paymentType, iggid, name, gameId, signedData, signature, transactionId, payload, this.gateway, listener);
        this.gateway.notifySubscription(paymentType, iggid, name, gameId, signedData, signature, transactionId, payload, notifiedRetryListener);
    }

    /**
     * Same pattern for availability: a new AvailableRetryListener per call, with the first query
     * sent directly.
     */
    public void isSubscriptionAvailable(String iggid, String gameId, String productId, GPCNewPaymentGateway.GPCSubscriptionAvailableListener listener) {
        AvailableRetryListener availableRetryListener = new AvailableRetryListener(iggid, gameId, productId, this.gateway, listener);
        this.gateway.queryAvailability(iggid, gameId, productId, availableRetryListener);
    }
}
