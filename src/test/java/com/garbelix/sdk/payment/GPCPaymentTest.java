package com.garbelix.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.trivialdrives.util.IabHelper;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.migrate.account.SessionManager;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.flow.client.PaymentClient;
import com.garbelix.sdk.payment.flow.client.samsung.SamsungPaymentConfig;
import com.garbelix.sdk.payment.utils.PaymentInfoStorage;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class GPCPaymentTest {
    private static final String USER = "20001";

    @Rule
    public final TestBackend backend = new TestBackend();

    private GPCPayment payment;
    private Activity activity;

    @After
    public void tearDown() {
        IabHelper.setTestPurchases(null);
        IapClient.setTestPurchase(null, null);
        IapHelper.setTestPurchase(null);
        BillingClient.setTestPurchases(null);
        SamsungPaymentConfig.productionMode();
        PaymentClient.installationCore = false;
        if (payment != null) {
            payment.destroy();
        }
    }

    private PaymentTestSupport.Recorder start() throws Exception {
        return start(GPCSDKConstant.PaymentType.GOOGLE_PLAY);
    }

    private PaymentTestSupport.Recorder start(GPCSDKConstant.PaymentType type) throws Exception {
        return start(type, false);
    }

    private PaymentTestSupport.Recorder start(GPCSDKConstant.PaymentType type, boolean installationCore) throws Exception {
        OpsTestSupport.startWithBackend(backend, USER);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        return open(type, installationCore);
    }

    private PaymentTestSupport.Recorder open(GPCSDKConstant.PaymentType type, boolean installationCore) throws Exception {
        payment = new GPCPayment(activity, type, TestBackend.GAME_ID, USER, installationCore);
        PaymentTestSupport.Recorder recorder = new PaymentTestSupport.Recorder();
        payment.initialize(recorder);
        OpsTestSupport.waitFor(recorder.events, 1);
        assertEquals("prepared:0", recorder.events.get(0));
        // the pending-order scheduler's first look at the store runs at once on its timer thread
        Thread.sleep(500);
        return recorder;
    }

    @Test
    public void cancelledPurchaseReportsCancelled() throws Exception {
        PaymentTestSupport.paymentKey();
        PaymentTestSupport.Recorder recorder = start();
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("started:0", recorder.events.get(1));
        assertEquals("failed:IAB_CANCELED", recorder.events.get(2));
        assertTrue(backend.server().receipts(USER).isEmpty());
    }

    @Test
    public void paidPurchaseReachesTheGatewayAndIsConsumed() throws Exception {
        KeyPair keys = PaymentTestSupport.paymentKey();
        PaymentTestSupport.Recorder recorder = start();
        IabHelper.setTestPurchases(Collections.singletonList(PaymentTestSupport.purchase(keys, "inapp", "gem_100", "tok1")));
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("finished:gem_100", recorder.events.get(2));
        List<JSONObject> receipts = backend.server().receipts(USER);
        assertEquals(1, receipts.size());
        assertEquals("gem_100", receipts.get(0).getString("product"));
        JSONObject payload = new JSONObject(receipts.get(0).getString("payload"));
        assertEquals("c1", payload.getString("cha_id"));
        assertEquals("1", payload.getString("pm_type"));
        // consumed: the store owns it no more
        IabHelper helper = new IabHelper();
        helper.setSignatureBase64(GPCConfigurationManager.sharedInstance().configuration().getPaymentKey());
        final int[] owned = {-1};
        helper.queryInventoryAsync((result, inventory) -> owned[0] = inventory.getAllPurchases().size());
        assertEquals(0, owned[0]);
    }

    @Test
    public void huaweiPurchaseReachesTheGatewayAndIsConsumed() throws Exception {
        PaymentTestSupport.Recorder recorder = start(GPCSDKConstant.PaymentType.HUAWEI);
        IapClient.setTestPurchase(new JSONObject().put("orderId", "HW.tok8").put("productId", "gem_100")
                .put("purchaseToken", "tok8").put("purchaseState", 0).toString(), "hw-signature");
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        // the store's pay screen answers through the game's onActivityResult
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(payment.onActivityResult(screen.requestCode, Activity.RESULT_OK, screen.intent));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("finished:gem_100", recorder.events.get(2));
        JSONObject receipt = backend.server().receipts(USER).get(0);
        assertEquals("tok8", receipt.getString("key"));
        assertEquals("c1", new JSONObject(receipt.getString("payload")).getString("cha_id"));
        List<String> owned = new ArrayList<>();
        Iap.getIapClient(activity).getPurchases(new GetPurchaseReq()).addOnSuccessListener(result -> owned.addAll(result.getItemList()));
        assertTrue(owned.isEmpty());
    }

    @Test
    public void samsungPurchaseReachesTheGatewayAndIsConsumedInTheConfiguredMode() throws Exception {
        PaymentTestSupport.Recorder recorder = start(GPCSDKConstant.PaymentType.SAMSUNG);
        // the player's login made the session the Samsung order is created for
        SessionManager.sharedInstance().quickCreate("guest", USER, "access-" + USER, false, "", "", "", null);
        IapHelper.setTestPurchase(new JSONObject().put("itemId", "gem_100").put("purchaseId", "sp-9").put("paymentId", "SPAY.9")
                .put("type", "item").put("isConsumable", true).toString());
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("finished:gem_100", recorder.events.get(2));
        assertEquals(1, backend.server().orders(USER).size());
        // Samsung's notify names only the purchase id; the gateway looks the buyer up at Samsung
        assertEquals("samsung", backend.server().receipts("").get(0).getString("kind"));
        List<Object> owned = new ArrayList<>();
        IapHelper.getInstance(activity).getOwnedList("item", (error, list) -> owned.addAll(list));
        assertTrue(owned.isEmpty());
        // the operation mode a game sets before starting payments reaches the store's helper
        payment.destroy();
        SamsungPaymentConfig.testFailurenMode();
        recorder = open(GPCSDKConstant.PaymentType.SAMSUNG, false);
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("failed:IAB_PURCHASE", recorder.events.get(2));
    }

    @Test
    public void billingLibraryPurchaseReachesTheGatewayAndIsConsumed() throws Exception {
        // the game asks for the Play Billing Library client (installationCore)
        PaymentTestSupport.Recorder recorder = start(GPCSDKConstant.PaymentType.GOOGLE_PLAY, true);
        BillingClient.setTestPurchases(Collections.singletonList(new com.android.billingclient.api.Purchase(new JSONObject()
                .put("orderId", "GPA.tok9").put("productId", "gem_100").put("purchaseToken", "tok9").put("purchaseTime", 1).toString(), "sig")));
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("finished:gem_100", recorder.events.get(2));
        assertEquals("tok9", backend.server().receipts(USER).get(0).getString("key"));
        List<Object> owned = new ArrayList<>();
        BillingClient.newBuilder(activity).build().queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), (result, list) -> owned.addAll(list));
        assertTrue(owned.isEmpty());
    }

    @Test
    public void paidPurchaseOnAStoreTheGatewayCannotTakeFailsWithoutBeingConsumed() throws Exception {
        KeyPair keys = PaymentTestSupport.paymentKey();
        PaymentTestSupport.Recorder recorder = start(GPCSDKConstant.PaymentType.BAZAAR);
        IabHelper.setTestPurchases(Collections.singletonList(PaymentTestSupport.purchase(keys, "inapp", "gem_100", "tok7")));
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("failed:IGG_GATEWAY", recorder.events.get(2));
        assertTrue(backend.server().receipts(USER).isEmpty());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        KeyPair other = PaymentTestSupport.paymentKey();
        PaymentTestSupport.paymentKey();
        IabHelper.setTestPurchases(Collections.singletonList(PaymentTestSupport.purchase(other, "inapp", "gem_100", "tok2")));
        PaymentTestSupport.Recorder recorder = start();
        payment.pay("gem_100", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("failed:IAB_PURCHASE", recorder.events.get(2));
        assertTrue(backend.server().receipts(USER).isEmpty());
    }

    @Test
    public void pendingOrderIsSubmittedWithItsCachedPayload() throws Exception {
        KeyPair keys = PaymentTestSupport.paymentKey();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String payload = new JSONObject().put("u_id", USER).put("server_id", 3).put("cha_id", "c9").put("pm_type", "1").toString();
        new PaymentInfoStorage(activity).savePurchaseInfo(new PaymentInfoStorage.PurchaseInfo("GPA.tok3", USER, TestBackend.GAME_ID, payload));
        // the store still holds an order whose submit never finished
        IabHelper.setTestPurchases(Collections.singletonList(PaymentTestSupport.purchase(keys, "inapp", "gem_550", "tok3")));
        PaymentTestSupport.Recorder recorder = start();
        OpsTestSupport.waitFor(recorder.events, 2);
        assertEquals("finished:gem_550", recorder.events.get(1));
        assertEquals("c9", new JSONObject(backend.server().receipts(USER).get(0).getString("payload")).getString("cha_id"));
    }

    @Test
    public void loadItemsListsTheGameItemsWithPricesAndLimit() throws Exception {
        PaymentTestSupport.paymentKey();
        start();
        final List<List<GPCGameItem>> loaded = new CopyOnWriteArrayList<>();
        GPCPayment.GPCPaymentItemsListener listener = new GPCPayment.GPCPaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(GPCException e, List<GPCGameItem> items) {
                loaded.add(items);
            }

            @Override
            public void onLoadCachePaymentItemsFinished(List<GPCGameItem> items) {
            }
        };
        payment.loadItems(listener);
        OpsTestSupport.waitFor(loaded, 1);
        List<GPCGameItem> items = loaded.get(0);
        assertEquals(4, items.size());
        GPCGameItem gem = null;
        for (GPCGameItem item : items) {
            gem = item.getId() == 1001 ? item : gem;
        }
        assertEquals(1, gem.getCategory());
        assertEquals("100 Gems", gem.getTitle());
        assertEquals(0.99, gem.getPricing().getStandardPrice("EUR").getAmount(), 1e-9);
        assertEquals(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue(), payment.getPurchaseLimit());

        // the same user asks again for one product only
        assertTrue(payment.loadItems(Collections.singletonList("1001"), listener));
        OpsTestSupport.waitFor(loaded, 2);
        assertEquals(1, loaded.get(1).size());
        assertEquals(1001, (long) loaded.get(1).get(0).getId());
    }

    @Test
    public void subscriptionIsAcknowledgedAndFraudRepayCarriesItsOffer() throws Exception {
        KeyPair keys = PaymentTestSupport.paymentKey();
        PaymentTestSupport.Recorder recorder = start();
        IabHelper.setTestPurchases(Arrays.asList(PaymentTestSupport.purchase(keys, "subs", "vip_month", "tok6"),
                PaymentTestSupport.purchase(keys, "inapp", "starter_pack", "tok7")));
        payment.subscribeTo("vip_month", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 3);
        assertEquals("finished:vip_month", recorder.events.get(2));
        payment.fraudPay("starter_pack", "offer-42", new GPCPaymentPayload("c1", 7));
        OpsTestSupport.waitFor(recorder.events, 5);
        assertEquals("finished:starter_pack", recorder.events.get(4));
        JSONObject fraud = null;
        for (JSONObject receipt : backend.server().receipts(USER)) {
            fraud = receipt.getString("product").equals("starter_pack") ? new JSONObject(receipt.getString("payload")) : fraud;
        }
        assertEquals("5", fraud.getString("pm_type"));
        assertEquals("offer-42", fraud.getString("rmid"));
    }

    @Test
    public void eachStoreIsSetUpForItsPaymentType() throws Exception {
        OpsTestSupport.startWithBackend(backend, USER);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<String> prepared = new CopyOnWriteArrayList<>();
        for (GPCSDKConstant.PaymentType type : new GPCSDKConstant.PaymentType[]{GPCSDKConstant.PaymentType.BAZAAR,
                GPCSDKConstant.PaymentType.HUAWEI, GPCSDKConstant.PaymentType.SAMSUNG}) {
            GPCPayment store = new GPCPayment(activity, type, TestBackend.GAME_ID, USER, false);
            PaymentTestSupport.Recorder recorder = new PaymentTestSupport.Recorder();
            store.initialize(recorder);
            OpsTestSupport.waitFor(recorder.events, 1);
            prepared.add(type.getName() + "=" + recorder.events + store.isAvailable());
            store.destroy();
        }
        assertEquals("[bazaar=[prepared:0]true, huawei=[prepared:0]true, samsung=[prepared:0]true]", prepared.toString());
    }
}
