package com.garbelix.wrapper.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.wrapper.sdk.payment.flow.client.GPCPaymentClientProxy;
import com.garbelix.wrapper.sdk.payment.flow.client.google.GoogleBillingPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.huawei.HuaweiPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.samsung.SamsungPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.xiaomi.XiaomiBillingPaymentClient;
import com.huawei.hms.iap.IapClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCPaymentClientProxyTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient.setTestPurchases(null);
    }

    @After
    public void tearDown() {
        new GPCPaymentClientProxy(activity, GPCSDKConstant.PaymentType.SAMSUNG).destroy();
        BillingClient.setTestPurchases(null);
    }

    static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            if (ref.get() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    private GPCPaymentClientProxy connected(GPCSDKConstant.PaymentType type) {
        GPCPaymentClientProxy proxy = new GPCPaymentClientProxy(activity, type);
        AtomicReference<GPCWrapperException> init = new AtomicReference<>();
        proxy.init(false, init::set);
        assertFalse(await(init).isOccurred());
        return proxy;
    }

    private GPCWrapperException purchase(GPCPaymentClientProxy proxy, String sku, AtomicReference<List<GPCPaymentClientPurchase>> purchases) {
        AtomicReference<GPCWrapperException> error = new AtomicReference<>();
        proxy.purchaseFlow(sku, "inapp", null, "order-1", null, 0, "", "payload", "", "", (e, p) -> {
            purchases.set(p);
            error.set(e);
        });
        return await(error);
    }

    @Test
    public void eachStoreConnectsAndAnotherStoreReplacesTheClient() {
        assertTrue(connected(GPCSDKConstant.PaymentType.GOOGLE_PLAY).getPaymentClient() instanceof GoogleBillingPaymentClient);
        assertTrue(connected(GPCSDKConstant.PaymentType.HUAWEI).getPaymentClient() instanceof HuaweiPaymentClient);
        assertTrue(connected(GPCSDKConstant.PaymentType.SAMSUNG).getPaymentClient() instanceof SamsungPaymentClient);
        assertTrue(connected(GPCSDKConstant.PaymentType.XIAOMI).getPaymentClient() instanceof XiaomiBillingPaymentClient);
        assertTrue(new GPCPaymentClientProxy(activity, 0).getPaymentClient() instanceof GoogleBillingPaymentClient);
    }

    @Test
    public void catalogueListsTheProductsAsked() {
        AtomicReference<List<GPCPaymentClientSkuDetails>> details = new AtomicReference<>();
        connected(GPCSDKConstant.PaymentType.GOOGLE_PLAY).querySkuDetails(Arrays.asList("gem.100"), Collections.emptyList(), (e, d) -> details.set(d));
        assertEquals("gem.100", await(details).get(0).getSku());
    }

    @Test
    public void purchaseIsCancelledUnlessTheStoreHasOneThenItIsOwnedAcknowledgedAndConsumed() throws Exception {
        GPCPaymentClientProxy proxy = connected(GPCSDKConstant.PaymentType.GOOGLE_PLAY);
        assertEquals("-3", purchase(proxy, "gem.100", new AtomicReference<>()).getCode());

        BillingClient.setTestPurchases(Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"gem.100\",\"purchaseToken\":\"tok-1\",\"purchaseTime\":1}", "sig")));
        AtomicReference<List<GPCPaymentClientPurchase>> bought = new AtomicReference<>();
        assertFalse(purchase(proxy, "gem.100", bought).isOccurred());
        GPCPaymentClientPurchase purchase = bought.get().get(0);
        assertEquals("tok-1", purchase.getToken());

        AtomicReference<List<GPCPaymentClientPurchase>> owned = new AtomicReference<>();
        proxy.queryPurchases((e, list) -> owned.set(list));
        assertEquals("tok-1", await(owned).get(0).getToken());

        AtomicReference<GPCWrapperException> acknowledged = new AtomicReference<>();
        proxy.acknowledgePurchase(purchase, "payload", acknowledged::set);
        assertFalse(await(acknowledged).isOccurred());

        AtomicReference<GPCWrapperException> consumed = new AtomicReference<>();
        proxy.consume(purchase, "payload", (e, p) -> consumed.set(e));
        assertFalse(await(consumed).isOccurred());
        AtomicReference<List<GPCPaymentClientPurchase>> after = new AtomicReference<>();
        proxy.queryPurchases((e, list) -> after.set(list));
        assertTrue(await(after).isEmpty());
    }

    @Test
    public void huaweiPurchaseEndsInItsActivityResult() {
        GPCPaymentClientProxy proxy = connected(GPCSDKConstant.PaymentType.HUAWEI);
        AtomicReference<GPCWrapperException> error = new AtomicReference<>();
        proxy.purchaseFlow("gem.100", "inapp", null, null, null, 0, null, null, "payload", null, (e, p) -> error.set(e));
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertFalse(proxy.onActivityResult(started.requestCode + 1000, Activity.RESULT_OK, started.intent));
        assertTrue(proxy.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, started.intent));
        assertTrue(await(error).isOccurred());
    }

    @Test
    public void teardownLeavesAProxyThatStillAnswers() {
        GPCPaymentClientProxy proxy = connected(GPCSDKConstant.PaymentType.GOOGLE_PLAY);
        proxy.destroy();
        AtomicReference<GPCWrapperException> init = new AtomicReference<>();
        proxy.init(false, init::set);
        assertEquals("-5", await(init).getCode());
        AtomicReference<GPCWrapperException> details = new AtomicReference<>();
        proxy.querySkuDetails(Arrays.asList("gem.100"), Collections.emptyList(), (e, d) -> details.set(e));
        assertEquals("-5", await(details).getCode());
    }
}
