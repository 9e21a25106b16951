/*
 * Runs an Alipay payment on a new thread and turns the returned status into a wrapper error before
 * calling the listener. payV2 blocks until the payment ends, so it has to run off the caller's
 * thread. For the same reason the listener is also called on that background thread.
 */
package com.garbelix.wrapper.sdk.general_payment;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.general_payment.bean.GPCPayResult;
import com.garbelix.wrapper.util.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class AliPayHelper {
    private static final String TAG = "AliPayHelper";

    public void pay(final String payInfo, final GPCPayResultListener listener) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(UnityPlayer.currentActivity);
                // The raw result map is wrapped once and passed unchanged to the listener on every
                // branch below.
                Map<String, String> result = alipay.payV2(payInfo, true);
                LogUtils.i(TAG, "resultInfo:" + result);

                GPCPayResult gpcPayResult = new GPCPayResult(result);
                String resultStatus = gpcPayResult.getResultStatus();

                // Status "9000" gets a none exception, and "8000" becomes 120701 wrapping code
                // 8000. Any other status becomes 120702 wrapping code -1, and this includes null,
                // because TextUtils.equals(null, "9000") is false.
                if (TextUtils.equals(resultStatus, "9000")) {
                    listener.onPayFinish(GPCWrapperException.noneException(), gpcPayResult);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                    String code = "8000";
                    GPCWrapperException wrapperException = GPCWrapperException.exception(code);
                    wrapperException = GPCWrapperException.exception("120701", "20").underlyingException(wrapperException);// 支付结果确认中

                    listener.onPayFinish(wrapperException, gpcPayResult);
                } else {
                    // 其他值就可以判断为支付失败
                    String code = "-1";
                    GPCWrapperException wrapperException = GPCWrapperException.exception(code);
                    wrapperException = GPCWrapperException.exception("120702", "20").underlyingException(wrapperException);
                    listener.onPayFinish(wrapperException, gpcPayResult);
                }

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
