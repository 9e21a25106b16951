/*
 * A base activity that receives WeChat's payment response and forwards it to WechatPayHelper's
 * receiver as a package-scoped broadcast. A subclass supplies the app id. onCreate and onNewIntent
 * both pass the launching intent to the WeChat API, which then calls onResp. Every response closes
 * the activity, but only pay responses are broadcast.
 */
package com.garbelix.wrapper.sdk.general_payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.wrapper.sdk.R;
import com.garbelix.wrapper.util.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class GPCWXPayEntryActivityStub extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivityStub";


    public abstract String appId();

    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry_stub);

        // api must be created here, because onNewIntent uses it without checking for null.
        api = WXAPIFactory.createWXAPI(this, appId());
        api.handleIntent(getIntent(), this);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        LogUtils.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        LogUtils.i(TAG, "errCode:" + resp.errCode + ",errStr:" + resp.errStr + ",transaction:" + resp.transaction + ",openId:" + resp.openId);
        //如果是支付回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //notify结果到微信模块
            LogUtils.i(TAG, "COMMAND_PAY_BY_WX");
            Intent intent = new Intent(WechatPayHelper.PAY_RESULT_SEND_ACTION);
            Bundle b = new Bundle();
            resp.toBundle(b);//resp保存到bundle
            intent.putExtra(WechatPayHelper.PAY_RESULT_BUNDLE, b);
            // The receiver drops any broadcast whose token does not match this process-wide value.
            intent.putExtra(WechatPayHelper.PAY_RESULT_TOKEN, WechatPayHelper.resultToken());
            // Restricting the broadcast to this package keeps the pay result from reaching other
            // apps.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        // 结束当前activity
        finish();
    }
}
