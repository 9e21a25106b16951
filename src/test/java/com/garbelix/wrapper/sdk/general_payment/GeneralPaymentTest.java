package com.garbelix.wrapper.sdk.general_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GeneralPaymentTest {

    public static class WXPayEntryActivity extends GPCWXPayEntryActivityStub {
        @Override
        public String appId() {
            return "wx-app";
        }
    }

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static GPCWrapperException await(AtomicReference<GPCWrapperException> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void wechatPayNeedsTheWeChatAppAndAPrepayOrder() throws Exception {
        WechatPayHelper helper = new WechatPayHelper("wx-app");
        AtomicReference<GPCWrapperException> error = new AtomicReference<>();
        helper.pay("{\"appid\":\"wx-app\",\"prepayid\":\"p1\",\"sign\":\"s\",\"partnerid\":\"m\",\"noncestr\":\"n\",\"package\":\"Sign=WXPay\",\"timestamp\":\"1\"}", (e, r) -> error.set(e));
        assertEquals("120801", error.get().getCode());
        helper.pay("", (e, r) -> error.set(e));
        assertEquals("120803", error.get().getCode());
        helper.pay("{}", (e, r) -> error.set(e));
        assertEquals("120804", error.get().getCode());
        helper.destroy();
    }

    @Test
    public void wechatCallbackActivityHandsThePayResultToTheHelper() throws Exception {
        WechatPayHelper helper = new WechatPayHelper("wx-app");
        AtomicReference<GPCWrapperException> error = new AtomicReference<>();
        helper.pay("", (e, r) -> error.set(e));
        error.set(null);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        assertFalse(await(error).isOccurred());
        helper.destroy();
    }

    @Test
    public void alipayWithoutTheAlipayAppFails() throws Exception {
        AtomicReference<GPCWrapperException> error = new AtomicReference<>();
        new AliPayHelper().pay("app_id=1&biz_content={}&sign=x", (e, r) -> error.set(e));
        assertEquals("120702", await(error).getCode());
    }
}
