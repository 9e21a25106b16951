package com.garbelix.sdk.payment.amazon_iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.internal.model.ProductBuilder;
import com.amazon.device.iap.internal.model.ProductDataResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.TestBackend;

/**
 * Amazon Appstore IAP through GPCIapManager. Without the Amazon app the SDK never answers, so the test
 * hands the registered listener Amazon's answers itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.amazon")
public class GPCIapManagerTest {
    private static final String USER = "20005";

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void itemsProductDataAndAPurchaseSubmittedAndFulfilled() throws Exception {
        OpsTestSupport.startWithBackend(backend, USER);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        GPCIapManager manager = new GPCIapManager(activity, TestBackend.GAME_ID, USER);
        final List<Object> events = new CopyOnWriteArrayList<>();
        manager.initialize(new GPCIapManager.GPCPurchaseListener() {
            public void onGPCPurchaseFinished(Receipt receipt) {
                events.add("finished:" + receipt.getSku());
            }

            public void onGPCPurchaseFailed(GPCIapManager.GPCPurchaseFailureType type, String sku) {
                events.add("failed:" + type);
            }

            public void onGPCGetPurchaseProuduct(Map<String, Product> products) {
                events.add("products:" + products.keySet());
            }

            public void onGPCPurchasePreparingFailedFinished(GPCIapManager.AmazonPreparingFailureType type, String message) {
                events.add("preparingFailed:" + type);
            }
        });
        List<List<GPCGameItem>> loaded = new CopyOnWriteArrayList<>();
        manager.loadItems((e, items) -> loaded.add(items));
        OpsTestSupport.waitFor(loaded, 1);
        assertEquals(3, loaded.get(0).size());
        assertFalse(manager.isLoadItemsEnd());

        GPCIapPurchasingListener amazon = new GPCIapPurchasingListener(manager);
        Product gem = new ProductBuilder().setSku("1001").setProductType(ProductType.CONSUMABLE).setPrice("$0.99")
                .setTitle("100 Gems").setDescription("100 Gems").setSmallIconUrl("icon.png").build();
        amazon.onProductDataResponse(new ProductDataResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(ProductDataResponse.RequestStatus.SUCCESSFUL)
                .setProductData(Collections.singletonMap("1001", gem)).setUnavailableSkus(new HashSet<>()).build());
        assertEquals("products:[1001]", events.get(0));
        assertTrue(manager.isLoadItemsEnd());
        assertFalse(manager.pay("9999", new GPCPaymentPayload("c1", 7)));

        UserData user = new UserDataBuilder().setUserId("amz-1").setMarketplace("US").build();
        Receipt receipt = new ReceiptBuilder().setReceiptId("r-1").setSku("1001").setProductType(ProductType.CONSUMABLE).build();
        amazon.onPurchaseResponse(new PurchaseResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(PurchaseResponse.RequestStatus.SUCCESSFUL).setUserData(user).setReceipt(receipt).build());
        OpsTestSupport.waitFor(events, 2);
        assertEquals("finished:1001", events.get(1));
        assertEquals("r-1", backend.server().receipts(USER).get(0).getString("key"));
    }
}
