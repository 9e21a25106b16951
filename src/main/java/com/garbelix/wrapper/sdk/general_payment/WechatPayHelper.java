/*
 * Starts WeChat payments from a JSON order string and reports each outcome to a listener. The
 * constructor creates the WeChat API object and registers a receiver for the result broadcast that
 * GPCWXPayEntryActivityStub sends, and destroy unregisters that receiver. pay reports setup
 * failures to the listener straight away. A payment that reaches WeChat is reported later by the
 * receiver, after it has checked a random per-process token. Only the listener from the latest pay
 * call is kept, so overlapping payments share one slot.
 */
package com.garbelix.wrapper.sdk.general_payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.security.SecureRandom;

public class WechatPayHelper {

    public static final String PAY_RESULT_SEND_ACTION = "pay.result.send";
    public static final String PAY_RESULT_BUNDLE = "pay_result";
    static final String PAY_RESULT_TOKEN = "pay_result_token";
    /**
     * Created once when the class loads, so the stub and the receiver in the same process both
     * read the same value.
     */
    private static final String RESULT_TOKEN = newResultToken();

    /**
     * Each of these codes is sent as a string, wrapped under the matching wrapper code from 120801
     * to 120804.
     */
    public static final int WX_UNINSTALL_CODE = 200002;
    public static final int WX_APP_UNSUPPORT_API_CODE = 200003;
    public static final int RESPONSE_DATA_EMPTY_CODE = 200004;
    public static final int RESPONSE_DATA_ERROR_CODE = 200005;
    public static final int RESPONSE_DATA_FORMATE_ERROR_CODE = 200005;
    private static final String TAG = "WechatPayHelper";


    private String appID;
    private IWXAPI api;
    private BroadcastReceiver receiver;
    private GPCPayResultListener currentPayResultListener;

    /**
     * The 16 random bytes become 32 lowercase hex characters. For a negative byte such as -1, %02x
     * adds 256 and so yields "ff".
     */
    private static String newResultToken() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte v : bytes) {
            sb.append(String.format("%02x", v));
        }
        return sb.toString();
    }

    static String resultToken() {
        return RESULT_TOKEN;
    }

    public WechatPayHelper(String appID) {
        this.appID = appID;
        // No app id is given here. pay registers appID only after the installed and API checks
        // have passed, just before it sends the request.
        api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, null);

        receiver = new WXPayResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter(PAY_RESULT_SEND_ACTION);
        // From Tiramisu on, the receiver is marked not exported, so only broadcasts from inside
        // the app can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            UnityPlayer.currentActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            UnityPlayer.currentActivity.registerReceiver(receiver, filter);
        }
    }


    public void pay(String payInfo, GPCPayResultListener callback) {
        // The listener is stored before any check, so every failure path below and the broadcast
        // receiver all report to it.
        this.currentPayResultListener = callback;

        try {
            if (!TextUtils.isEmpty(payInfo)) {

                LogUtils.e(TAG, "payInfo:" + payInfo);
                // Malformed JSON, or any of the seven keys missing, makes the parser throw, and
                // the catch reports that as 120804 wrapping 200005.
                JSONObject json = new JSONObject(payInfo);
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.prepayId = json.getString("prepayid");
                req.sign = json.getString("sign");
                req.partnerId = json.getString("partnerid");
                req.nonceStr = json.getString("noncestr");
                req.packageValue = json.getString("package");
                req.timeStamp = json.getString("timestamp");
                // WeChat must be installed (otherwise 120801 wrapping 200002) and must meet the
                // API level (otherwise 120802 wrapping 200003). Only then is the request sent, and
                // the final result is left to the receiver.
                if (!api.isWXAppInstalled()) {
                    int code = WX_UNINSTALL_CODE;
                    final GPCWrapperException exception = GPCWrapperException.exception("" + code);
                    GPCWrapperException wrapperException = GPCWrapperException.exception("120801", "20").underlyingException(exception);
                    this.currentPayResultListener.onPayFinish(wrapperException, null);
                } else {
                    // 570425345 is the minimum WeChat API level that supports payment
                    if (api.getWXAppSupportAPI() >= 570425345) {
                        api.registerApp(this.appID);
                        api.sendReq(req);
                    } else {
                        LogUtils.d(TAG, "isWXAppSupportAPI false");
                        int code = WX_APP_UNSUPPORT_API_CODE;
                        final GPCWrapperException exception = GPCWrapperException.exception("" + code);
                        GPCWrapperException wrapperException = GPCWrapperException.exception("120802", "20").underlyingException(exception);
                        this.currentPayResultListener.onPayFinish(wrapperException, null);
                    }
                }


            } else {
                LogUtils.d(TAG, "服务器请求错误");
                int code = RESPONSE_DATA_EMPTY_CODE;
                final GPCWrapperException exception = GPCWrapperException.exception("" + code);
                GPCWrapperException wrapperException = GPCWrapperException.exception("120803", "20").underlyingException(exception);
                this.currentPayResultListener.onPayFinish(wrapperException, null);
            }
        } catch (Exception e) {
            // This handles any exception thrown in the try block, including one thrown by the
            // listener in an earlier branch, so the listener can then be called a second time.
            int code = RESPONSE_DATA_ERROR_CODE;
            final GPCWrapperException exception = GPCWrapperException.exception("" + code);
            GPCWrapperException wrapperException = GPCWrapperException.exception("120804", "20").underlyingException(exception);
            this.currentPayResultListener.onPayFinish(wrapperException, null);

            LogUtils.e(TAG, "异常：" + e.getMessage());
        }
    }


    private class WXPayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or different token stops handling here, so the listener is not called.
            if (!RESULT_TOKEN.equals(intent.getStringExtra(PAY_RESULT_TOKEN))) {
                LogUtils.e(TAG, "pay result token mismatch");
                return;
            }
            Bundle b = intent.getBundleExtra(PAY_RESULT_BUNDLE);
            WXPayResp resp = new WXPayResp();
            // fromBundle fills errCode, errStr, transaction and openId from the fields that the
            // stub's toBundle wrote.
            resp.fromBundle(b);
            LogUtils.i(TAG, "errCode:" + resp.errCode + ",errStr:" + resp.errStr + ",transaction:" + resp.transaction + ",openId:" + resp.openId);
            if (currentPayResultListener != null) {
                // errCode 0 counts as success. Any other value, for example -2, is passed as the
                // bare code string "-2" with no wrapper code around it.
                if (resp.errCode == 0) {
                    currentPayResultListener.onPayFinish(GPCWrapperException.noneException(), null);
                } else {
                    currentPayResultListener.onPayFinish(GPCWrapperException.exception("" + resp.errCode), null);
                }
            }
        }
    }

    /**
     * A second call makes unregisterReceiver throw because the receiver is no longer registered.
     * The catch only prints that exception.
     */
    public void destroy() {
        try {
            UnityPlayer.currentActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A minimal concrete BaseResp used only to read the bundled fields back. Its getType and
     * checkArgs results are never consulted in this code.
     */
    public static class WXPayResp extends BaseResp {
        @Override
        public int getType() {
            return 0;
        }

        @Override
        public boolean checkArgs() {
            return false;
        }
    }
}
