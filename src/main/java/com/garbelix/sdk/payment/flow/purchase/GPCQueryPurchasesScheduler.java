/*
 * Polls the payment channel for purchases on a fixed timer and forwards each result to a single
 * listener. start reads the retry interval from PaymentInfoStorage, then creates a
 * GPCTransactionQuerier and a Timer whose QueryTask calls queryTransactions. The querier reports
 * back through onQueriedFinish, which relays the result to the listener only while the running
 * flag is set. reset reschedules with a new interval, and stop cancels the timer and destroys the
 * querier; both act on the objects that start created.
 */
package com.garbelix.sdk.payment.flow.purchase;

import android.app.Activity;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.utils.PaymentInfoStorage;
import com.garbelix.wrapper.util.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 订单查询定时任务
 * 轮询订单（默认间隔30s）
 */
public class GPCQueryPurchasesScheduler implements GPCTransactionQuerier.GPCQueryTransactionListener {
    private static final String TAG = "QueryPurchasesSchedule";

    private Activity activity;
    private GPCSDKConstant.PaymentType paymentType;
    private PaymentInfoStorage paymentHelper;

	private GPCTransactionQuerier transactionQuerier;
    private TimerTask queryTask;
    private Timer timer;
    private GPCQueryPurchasesScheduleResultListener resultListener;

    /**
     * Stops a second start from creating a second timer and querier. stop clears the flag so start
     * can run again.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public GPCQueryPurchasesScheduler(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        super();
        paymentHelper = new PaymentInfoStorage(activity);
        this.activity = activity;
        this.paymentType = paymentType;
    }

    public interface GPCQueryPurchasesScheduleResultListener {
		void onQueryPurchasesScheduleResult(GPCException error, List<GPCPaymentClientPurchase> purchases);
    }

    public void start(final GPCQueryPurchasesScheduleResultListener listener) {
        if (!running.compareAndSet(false, true)) {
            // already running
            return;
        }

        // The stored value is in seconds. A 0 falls back to 30, giving a 30000 ms period, and a
        // stored 45 gives 45000 ms.
        int retryInterval = paymentHelper.getRetryInterval();
        if (retryInterval == 0) {
            // default 30s
            retryInterval = 30;
        }
        this.resultListener = listener;
		transactionQuerier = new GPCTransactionQuerier(activity, paymentType);
        queryTask = new QueryTask();
        timer = new Timer();
        // A delay of 0 runs the first query at once, then repeats it every period on the Timer's
        // background thread.
        timer.schedule(queryTask, 0, retryInterval * 1000);
    }

    public void reset(int retryInterval) {
        if (queryTask == null || timer == null) {
            return;
        }

		queryTask.cancel();
		// A cancelled Timer cannot take new tasks, which is why a fresh Timer and QueryTask are
		// built below.
		timer.cancel();

		LogUtils.i(TAG, "retryInterval:" + retryInterval);
		queryTask = new QueryTask();
		timer = new Timer();
		// Unlike start, the first query after reset waits one full interval; for example,
		// reset(60) first fires after 60000 ms. The running flag is left unchanged.
		timer.schedule(queryTask, retryInterval * 1000, retryInterval * 1000);
    }

    public void stop() {
        running.set(false);
		if (queryTask != null)
			queryTask.cancel();
		if (timer != null)
			timer.cancel();
        queryTask = null;
        timer = null;
        transactionQuerier.destroy();
    }

    @Override
	public void onQueriedFinish(GPCException error, List<GPCPaymentClientPurchase> purchases) {
        // Results that arrive after stop are dropped because running is already false.
        if (resultListener != null && running.get()) {
            resultListener.onQueryPurchasesScheduleResult(error, purchases);
        }
    }

    private class QueryTask extends TimerTask {
        @Override
        public void run() {
            // Catching here keeps the Timer thread alive, since an exception escaping a TimerTask
            // ends the Timer and cancels all later runs.
            try {
                LogUtils.d(TAG, "QueryInventory");
				transactionQuerier.queryTransactions(GPCQueryPurchasesScheduler.this);
            } catch (Exception e) {
                LogUtils.d(TAG, "occur exception when QueryInventory!");
                LogUtils.e(TAG, "", e);
            }
        }

    }
}
