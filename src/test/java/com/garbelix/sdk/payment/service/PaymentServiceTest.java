package com.garbelix.sdk.payment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelix.operations.OpsTestSupport;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCAntiAddictionResult;
import com.garbelix.sdk.payment.bean.GPCPaymentLimitStateResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.PaymentQRPayListener;
import com.garbelix.sdk.payment.listener.PaymentQRWaitingForPayListener;
import com.garbelix.sdk.payment.service.bean.ProfileInfo;
import com.garbelix.sdk.payment.service.bean.SubscriptionAvailability;
import com.garbelix.sdk.payment.service.bean.SubscriptionNotifyResult;
import com.garbelix.sdk.payment.service.bean.ValueHolder;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.wrapper.sdk.GPCSDKConstant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.TestBackend;

/** The payment server calls a game makes through PaymentFactory's services. */
@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {
    private static final String USER = "20003";

    @Rule
    public final TestBackend backend = new TestBackend();

    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        OpsTestSupport.startWithBackend(backend, USER);
    }

    private Object await() throws InterruptedException {
        OpsTestSupport.waitFor(results, 1);
        return results.remove(0);
    }

    @Test
    public void limitsAndAntiAddictionQuotas() throws Exception {
        PaymentService service = PaymentFactory.getPaymentService();
        service.requestLimitState(USER, TestBackend.GAME_ID, 1001, new GPCPurchaseRestriction(0, 0, 5),
                (GPCException e, GPCPaymentLimitStateResult result) -> results.add(result));
        GPCPaymentLimitStateResult limit = (GPCPaymentLimitStateResult) await();
        assertFalse(limit.isLimit());
        assertEquals(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone, limit.getLimitation());

        // a single purchase of 0.99 over a single quota of 0.5
        service.antiAddiction(backend.server().issueSsoToken(USER), 1001, "google_play", 0.5, 100, 1000, "USD",
                (e, result) -> results.add(e.isOccurred() ? e.getCode() : result));
        GPCAntiAddictionResult quota = (GPCAntiAddictionResult) await();
        assertTrue(quota.getRestriction().isSingle());
        assertFalse(quota.getRestriction().isDaily());
        assertEquals(100, quota.getRemainingQuota().getDaily(), 0.001);
    }

    @Test
    public void weChatAndAlipayOrdersAndQRPay() throws Exception {
        PaymentService service = PaymentFactory.getPaymentService();
        service.getWeChatOrder(USER, "1001", "100 Gems", "", "1", "{}", (e, ok, data) -> results.add(ok ? data : e.getCode()));
        JSONObject weChat = new JSONObject((String) await());
        assertEquals("wxbackendtest", weChat.getString("appid"));
        service.getAlipayOrder(USER, "1002", "550 Gems", "", "1", "subject", "{}", (e, orderNo, sign, notifyUrl) -> results.add(orderNo));
        assertTrue(((String) await()).length() > 0);

        service.getWeChatQRPay(USER, "1001", "1", "{}", new PaymentQRPayListener() {
            public void onFailed(GPCException error) {
                results.add(error.getCode());
            }

            public void onSuccess(ProfileInfo info) {
                results.add(info);
            }
        });
        ProfileInfo qr = (ProfileInfo) await();
        assertTrue(qr.getNickname().contains("/qr/wechat/"));
        String sn = qr.getAvatarUrl();
        PaymentQRWaitingForPayListener waiting = new PaymentQRWaitingForPayListener() {
            public void onFailed(GPCException error) {
                results.add(error.getCode());
            }

            public void onSuccess(ValueHolder paid) {
                results.add(paid.isValue());
            }
        };
        service.getWeChatWaitingForQRPay(sn, 2000, waiting);
        assertEquals(false, await());
        backend.server().markPaid(sn);
        service.getWeChatWaitingForQRPay(sn, 2000, waiting);
        assertEquals(true, await());
    }

    @Test
    public void samsungOrderSerialNumber() throws Exception {
        PaymentFactory.getPaymentService().getSamsungOrdersSerialNumber(USER, "1001", "{}", (e, serial) -> results.add(serial));
        Object serial = await();
        assertEquals(backend.server().orders(USER).get(0).getString("sn"), serial);
    }

    @Test
    public void legacyOrderSerialsForKnownItemsAndAnErrorForAnUnknownOne() throws Exception {
        GPCPaymentService service = new GPCPaymentService();
        service.getBlueMobileOrderSerial(USER, 1002, 2, "USD", "cha-1", "s-1", "{}", (e, serial) -> results.add(String.valueOf(serial)));
        String blueMobile = (String) await();
        service.getSamsungOrderSerial(USER, "1001", "cha-1", "s-1", (e, serial) -> results.add(String.valueOf(serial)));
        String samsung = (String) await();
        for (JSONObject order : backend.server().orders(USER)) {
            String sn = order.getString("sn");
            assertEquals(sn.equals(blueMobile) ? "BlueMobile 1002 2" : sn.equals(samsung) ? "samsung 1001 1" : "",
                    order.getString("store") + " " + order.getString("item_id") + " " + order.getInt("quantity"));
        }
        assertEquals(2, backend.server().orders(USER).size());

        service.getSamsungOrderSerial(USER, "9999", "cha-1", "s-1", (e, serial) -> results.add(e.getCode() + " " + serial));
        assertEquals("40401 null", await());
    }

    @Test
    public void subscriptionNotifiedThenNoLongerAvailable() throws Exception {
        SubscriptionService service = PaymentFactory.getSubscriptionService();
        service.isSubscriptionAvailable(USER, TestBackend.GAME_ID, "2001", (e, available, snapshot) -> results.add(available));
        assertEquals(true, await());
        String signed = new JSONObject().put("productId", "vip_month").put("orderId", "GPA.sub1").toString();
        service.notifySubscription(GPCSDKConstant.PaymentType.GOOGLE_PLAY, USER, TestBackend.GAME_ID, signed, "sig", "GPA.sub1", "{}",
                (GPCException e, SubscriptionNotifyResult result, SubscriptionAvailability snapshot) -> results.add(e.getCode()));
        assertEquals("0", await());
        service.isSubscriptionAvailable(USER, TestBackend.GAME_ID, "2001", (e, available, snapshot) -> results.add(available));
        assertEquals(false, await());
    }
}
