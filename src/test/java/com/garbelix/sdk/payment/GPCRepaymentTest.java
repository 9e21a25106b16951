package com.garbelix.sdk.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.trivialdrives.util.IabHelper;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.TestBackend;

/** The repayment web page re-buys an item through GPCRepayment (the tsh bridge's calls). */
@RunWith(RobolectricTestRunner.class)
public class GPCRepaymentTest {
    private static final String USER = "20002";

    @Rule
    public final TestBackend backend = new TestBackend();

    private final GPCRepayment repayment = new GPCRepayment();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        IabHelper.setTestPurchases(null);
        repayment.destroy();
    }

    @Test
    public void repayBuysTheItemAndReportsEachStep() throws Exception {
        KeyPair keys = PaymentTestSupport.paymentKey();
        OpsTestSupport.startWithBackend(backend, USER);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        repayment.setRepaymentCompatProxy(() -> USER);
        repayment.initialize(activity, new IGPCRepaymentListener() {
            public void onTransactionPurchasePurchasing(GPCException e, GPCRepaymentItem item) {
                events.add("purchasing");
            }

            public void onTransactionPurchasePurchased(GPCException e, GPCRepaymentItem item) {
                events.add("purchased");
            }

            public void onTransactionPurchaseFailed(GPCException e, GPCRepaymentItem item) {
                events.add("failed:" + e.getCode());
            }

            public void onTransactionPurchaseFinished(GPCException e, GPCRepaymentItem item) {
                events.add("finished:" + item.id);
            }

            public void onGatewayFailed(GPCException e, GPCRepaymentItem item) {
                events.add("gateway");
            }

            public void onRepaymentFailed(GPCException e, GPCRepaymentItem item) {
                events.add("repaymentFailed:" + e.getCode());
            }
        });
        Thread.sleep(500); // the pending-order scheduler's first look at the store
        GPCRepaymentItem item = new GPCRepaymentItem();
        item.id = "1002";
        repayment.repay(item);
        OpsTestSupport.waitFor(events, 2);
        assertEquals(Arrays.asList("purchasing", "failed:121004"), events);

        events.clear();
        IabHelper.setTestPurchases(Collections.singletonList(PaymentTestSupport.purchase(keys, "inapp", "1002", "tok5")));
        repayment.repay(item);
        OpsTestSupport.waitFor(events, 3);
        assertEquals(Arrays.asList("purchasing", "purchased", "finished:1002"), events);
        assertEquals("1002", backend.server().receipts(USER).get(0).getString("product"));

        List<Boolean> matched = new CopyOnWriteArrayList<>();
        repayment.queryProducts((e, hasOrder, products) -> matched.add(hasOrder));
        OpsTestSupport.waitFor(matched, 1);
        assertEquals(Collections.singletonList(false), matched);
    }
}
