package com.garbelix.sdk.payment.service;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.Purchase;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.GPCSDKConstant;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.TestBackend;

/** The legacy PMS gateway: purchase submit, subscription notify and availability, approval-channel notify. */
@RunWith(RobolectricTestRunner.class)
public class GPCNewPaymentGatewayTest {
    private static final String USER = "20004";

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void subscriptionAndApprovalNotify() throws Exception {
        OpsTestSupport.startWithBackend(backend, USER);
        GPCNewPaymentGateway gateway = new GPCNewPaymentGateway();
        List<Object> results = new CopyOnWriteArrayList<>();
        gateway.queryAvailability(USER, TestBackend.GAME_ID, "vip_month", (e, available, retry) -> results.add(available));
        OpsTestSupport.waitFor(results, 1);
        String signed = new JSONObject().put("productId", "vip_month").toString();
        gateway.notifySubscription(GPCSDKConstant.PaymentType.GOOGLE_PLAY, USER, "player", TestBackend.GAME_ID, signed, "sig",
                "GPA.sub2", "{}", (e, result, retry) -> results.add(result.state));
        OpsTestSupport.waitFor(results, 2);
        gateway.queryAvailability(USER, TestBackend.GAME_ID, "vip_month", (e, available, retry) -> results.add(available));
        OpsTestSupport.waitFor(results, 3);
        gateway.notifyApprovalApp("approval-1", USER, "1001", "1", "USD", "{}", e -> results.add(e.getCode()));
        OpsTestSupport.waitFor(results, 4);
        assertEquals("[true, SUCCESS, false, 0]", results.toString());
        assertEquals("[GPA.sub2, approval-1]", keys(backend.server().receipts(USER)));
    }

    @Test
    public void legacyPurchaseSubmitIsTakenOnce() throws Exception {
        OpsTestSupport.startWithBackend(backend, USER);
        GPCPaymentClientPurchase purchase = new GPCPaymentClientPurchase("inapp", new Purchase(new JSONObject().put("orderId", "GPA.tok4")
                .put("productId", "gem_100").put("purchaseToken", "tok4").put("purchaseTime", 1).toString(), "sig"));
        List<Object> results = new CopyOnWriteArrayList<>();
        GPCPaymentGateway gateway = new GPCPaymentGateway();
        gateway.submitPurchase(GPCSDKConstant.PaymentType.GOOGLE_PLAY, purchase, TestBackend.GAME_ID, USER, "3", "{}", "c1",
                (ok, state, p, retry) -> results.add(ok + ":" + state));
        OpsTestSupport.waitFor(results, 1);
        gateway.submitPurchase(GPCSDKConstant.PaymentType.GOOGLE_PLAY, purchase, TestBackend.GAME_ID, USER, "3", "{}", "c1",
                (ok, state, p, retry) -> results.add(ok + ":" + state));
        OpsTestSupport.waitFor(results, 2);
        assertEquals("[true:REQUEST_ACK, false:null]", results.toString());
        assertEquals("[tok4]", keys(backend.server().receipts(USER)));
    }

    @Test
    public void gatewayFailureReportsTheCallersCode() throws Exception {
        OpsTestSupport.startWithBackend(backend, USER);
        backend.server().stop();
        List<GPCException> failures = new CopyOnWriteArrayList<>();
        new GPCNewPaymentGateway().queryAvailability(USER, TestBackend.GAME_ID, "vip_month", (e, available, retry) -> failures.add(e));
        OpsTestSupport.waitFor(failures, 1);
        new SubscriptionGatewayServiceImpl().isSubscriptionAvailable(USER, TestBackend.GAME_ID, "2001", (e, available, snapshot) -> failures.add(e));
        OpsTestSupport.waitFor(failures, 2);
        assertEquals("120502", failures.get(0).getCode());
        assertEquals("120502", failures.get(1).getCode());
    }

    private static String keys(List<JSONObject> receipts) throws Exception {
        List<String> keys = new java.util.ArrayList<>();
        for (JSONObject receipt : receipts) {
            keys.add(receipt.getString("key"));
        }
        java.util.Collections.sort(keys);
        return keys.toString();
    }
}
