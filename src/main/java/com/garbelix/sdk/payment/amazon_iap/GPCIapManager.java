/*
 * Drives Amazon in-app purchases of consumable items for one game and player. loadItems asks the
 * payment service for the item list and purchase limit, then requests Amazon product data in
 * batches of twenty SKUs. The listener registered by initialize feeds each batch back through
 * getValidPurchaseForSkus, which fills the shared products map and tells the game once the last
 * batch is in. pay starts a purchase only for a SKU already in that map, and keeps the payload for
 * the receipt that follows. Receipts reach handleReceipt, which submits consumable ones to the
 * gateway with a payload cached per receipt and user, then fulfils them with Amazon and reports
 * the outcome to the game; initialize must run first, since every result path ends at the purchase
 * listener it stores.
 */
package com.garbelix.sdk.payment.amazon_iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCGatewayPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.bean.PurchaseLimitInfo;
import com.garbelix.sdk.payment.service.GPCPaymentGateway.SubmittalAmazonOfPurchaseFinishedListener;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCIapManager {

    private static final String TAG = "AmazonLapManager";

    /**
     * Name of the local store that keeps each receipt's gateway payload, so a receipt delivered
     * again reuses the payload made the first time.
     */
    private static final String PAYLOAD_INFO_CACHE = "payload_info_cache.tmp";

    /**
     * Purchase limitation codes, from 0 for none up to 3 for both user and device.
     */
    public static final int GPCPaymentPurchaseLimitationNone = 0;
    public static final int GPCPaymentPurchaseLimitationUser = 1;
    public static final int GPCPaymentPurchaseLimitationDevice = 2;
    public static final int GPCPaymentPurchaseLimitationBoth = 3;

    /**
     * Maximum number of SKUs sent in one Amazon product data request; loadItems splits the item
     * list into batches of this size.
     */
    public static final int SEARCHPRECOUNT = 20;

    private final Context context;
    private String gameId;
    private String iggId;

    /**
     * Backs loadOrCreatePayload, keyed by receipt id followed by Amazon user id.
     */
    private LocalStorage localStorage;

    /**
     * Creates the in-app billing manager for the given game and player.
     *
     * @param context the context.
     * @param gameId  the game identifier.
     * @param iggId   the player identifier.
     */
    public GPCIapManager(Activity context, String gameId, String iggId) {
        this.gameId = gameId;
        this.iggId = iggId;
        this.context = context;
        this.localStorage = new LocalStorage(context, PAYLOAD_INFO_CACHE);
        // The products map starts empty, so loadItems accepts its first call; only dispose empties
        // it again.
        this.products = new HashMap<String, Product>();
        this.purchaseService = PaymentFactory.getPurchaseService();
    }

    public interface GPCPurchaseListener {

        /**
         * Called to notify that an in-app billing purchase was successful.
         *
         * @param receipt The receipt of the item that has been successfully
         *                purchased.
         */
        void onGPCPurchaseFinished(Receipt receipt);

        /**
         * Called to notify that an in-app billing purchase was failed.
         */
        void onGPCPurchaseFailed(GPCPurchaseFailureType failureType,
                                 String skuDetails);

        /**
         * Called to return items that are available for purchase.
         *
         * @param products The map contains all purchase item information for
         *                 this user.
         */
        void onGPCGetPurchaseProuduct(Map<String, Product> products);

        /**
         * Called to notify that preparing the Amazon In-App billing module failed.
         */
        void onGPCPurchasePreparingFailedFinished(AmazonPreparingFailureType failureType,
                                                  String failureMessage);
    }

    /**
     * The purchase failure type.
     */
    public enum GPCPurchaseFailureType {
        /**
         * The failure during IAB Setup.
         */
        IAB_SETUP,
        /**
         * The failure during IAB purchase.
         */
        IAB_PURCHASE,
        /**
         * The failure during purchase of the invalid product.
         */
        INVALID_PRODUCT_PURCHASE,
        /**
         * The failure during purchase submittal to the gateway.
         */
        IGG_GATEWAY
    }

    public enum AmazonPreparingFailureType {
        /**
         * The failure during get UserData.
         */
        GET_USER_DATA,
        /**
         * The failure during get ProductList.
         */
        GET_PRODUCT_DATA

    }

    private GPCPurchaseListener purchaseListener;
    /**
     * Number of product data batches still awaited; set by loadItems and counted down by
     * getValidPurchaseForSkus.
     */
    private int searchTimes;
    /**
     * Limit reported with the item list by the payment service, returned by getPurchaseLimit.
     */
    private int purchaseLimit = 0;
    private int itemCount;
    /**
     * True when no item load is in flight; loadItems flips it to false, and it goes back to true
     * on a gateway error, an empty item list, the last product batch or a preparation failure.
     */
    private AtomicBoolean loadItemsEnd = new AtomicBoolean(true);
    /**
     * Payload of the most recent pay call, used by loadOrCreatePayload when a receipt has no
     * cached payload yet.
     */
    private GPCPaymentPayload paymentPayload;
    /**
     * Current Amazon user and marketplace, or null after user data could not be obtained.
     */
    private GPCUserIapData userIapData;

    public interface PaymentItemsListener {

        /**
         * Notify user when load payment items or user purchase count finished.
         */
        void onPaymentItemsLoadFinished(GPCException exception,
                                        List<GPCGameItem> gpcGameItems);
    }

    /**
     * Initialize the GPC in-app billing manager before any use.
     *
     * @param purchaseListener The listener to receive lifecycle events of a
     *                         successful purchase.
     */
    public void initialize(final GPCPurchaseListener purchaseListener) {
        // Stored before registering, since Amazon callbacks routed through the listener end up
        // calling it.
        this.purchaseListener = purchaseListener;
        // All Amazon responses for this context arrive on this one listener, which forwards them
        // to this manager.
        PurchasingService.registerListener(context, new GPCIapPurchasingListener(this));
    }

    /**
     * Load the payment items of the Amazon platform. If there are any errors
     * occurred, the error code will be filled into the GPCException, and the
     * GPCGameItem List will be null.
     *
     * @param paymentItemsListener The listener to receive lifecycle events of
     *                             purchases.
     */
    public void loadItems(final PaymentItemsListener paymentItemsListener) {
        loadItems("amazonmobile", paymentItemsListener);
    }

    /**
     * Load the game payment items or packs with the given platform. If there
     * are any errors occurred, the error code will be filled into the
     * GPCException, and the GPCGameItem List will be null.
     *
     * @param loadItemsPlatform    The game payment items or packs platform.
     * @param paymentItemsListener The listener to receive lifecycle events of
     *                             purchases of a successful game service.
     */
    public void loadItems(String loadItemsPlatform, final PaymentItemsListener paymentItemsListener) {
        // 已经拿到商品信息或上次请求仍在进行时，直接返回错误。
        if (products != null && products.size() > 0) {
            // Products are already loaded, so the call is answered with error detail 101 instead
            // of loading again; dispose must clear the map before a reload.
            paymentItemsListener.onPaymentItemsLoadFinished(GPCExceptionUtils
                            .instantiatedException("120405", "10", 101),
                    null);
            return;
        }
        // The atomic compare-and-set lets only one caller move from idle to loading; a second call
        // while a load runs gets error detail 102.
        if (!loadItemsEnd.compareAndSet(true, false)) {
            LogUtils.i(TAG, "上次请求未结束，请等待结束后重新获取商品信息");
            paymentItemsListener.onPaymentItemsLoadFinished(GPCExceptionUtils
                            .instantiatedException("120405", "10", 102),
                    null);
            return;
        }

        PaymentFactory
                .getPaymentService()
                .loadItemsAndUserLimit(iggId, loadItemsPlatform, "", true, new PaymentItemsAndUserLimitListener() {

                    @Override
                    public void onPaymentItemsLoadFinished(GPCException exception, PurchaseLimitInfo limitInfo) {
                        // On a gateway error the load is over at once, so the flag returns to idle
                        // and the error is translated by convertException.
                        if (exception.isOccurred()) {
                            loadItemsEnd.set(true);
                            paymentItemsListener.onPaymentItemsLoadFinished(convertException(exception), null);
                            return;
                        }
                        purchaseLimit = limitInfo.getPurchaseLimit();
                        itemCount = limitInfo.getExtraItems().size();
                        // Rounds up to whole batches: 45 items give 45 / 20 = 2 with remainder 5,
                        // so searchTimes becomes 3 and the batches cover items 0 to 19, 20 to 39
                        // and 40 to 44.
                        searchTimes = itemCount / SEARCHPRECOUNT;
                        if ((itemCount % 20) != 0) {
                            searchTimes++;
                        }
                        // With no items there are no product requests to wait for, so the load
                        // ends here; otherwise it ends when the last batch arrives.
                        loadItemsEnd.set(searchTimes == 0);
                        List<GPCGameItem> items = limitInfo.getExtraItems();
                        for (int i = 0; i < itemCount; i += SEARCHPRECOUNT) {
                            Set<String> skus = new HashSet<>();
                            // Math.min trims the last batch so subList never reaches past the end
                            // of the list.
                            for (GPCGameItem item : items.subList(i, Math.min(i + SEARCHPRECOUNT, itemCount))) {
                                skus.add(String.valueOf(item.getId()));
                            }
                            // Results come back asynchronously through the purchasing listener,
                            // one response per call.
                            PurchasingService.getProductData(skus);
                        }
                        // The game gets the item list right away, before any Amazon product data
                        // has arrived; the product map comes later through
                        // onGPCGetPurchaseProuduct.
                        paymentItemsListener.onPaymentItemsLoadFinished(GPCException.noneException(), limitInfo.getExtraItems());
                    }
                });
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    /**
     * 如果 userId 改变，切换用户数据
     */
    public void setAmazonUserId(String amazonUserId, String amazonMarketplace) {
        // A null id drops the current user data; a first or different id replaces it, while the
        // same id keeps the existing object and its marketplace.
        if (amazonUserId == null) {
            if (this.userIapData != null) {
                this.userIapData = null;
            }
        } else if (this.userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
            this.userIapData = createUserIapData(amazonUserId, amazonMarketplace);
        }
    }

    /**
     * validSKUs的数据。
     */
    private Map<String, com.amazon.device.iap.model.Product> products;

    /**
     * Merges one product data batch into the products map; a SKU returned in several batches keeps
     * its last Product.
     */
    public void getValidPurchaseForSkus(Map<String, com.amazon.device.iap.model.Product> productMap) {
        // Only notify the game after the last batch of product data has arrived.
        products.putAll(productMap);
        // The guard keeps the count from going below zero when a response arrives that loadItems
        // did not count.
        if (searchTimes != 0) {
            LogUtils.e(TAG, "searchTimes" + searchTimes);
            searchTimes--;
        }
        LogUtils.e(TAG, "second searchTimes:" + searchTimes);
        // Only when every batch is in does the load end and the game receive the full map; with 3
        // batches the third call triggers it.
        if (searchTimes == 0) {
            loadItemsEnd.set(true);
            purchaseListener.onGPCGetPurchaseProuduct(products);
        }
    }

    /**
     * 查看上次loadItems是否未请求到服务器返回。
     *
     * @return 查看上次loadItems是否完成。
     */
    public boolean isLoadItemsEnd() {
        return loadItemsEnd.get();
    }


    /**
     * Only SKUs returned by Amazon product data can be bought; any other SKU returns false and
     * starts nothing, though the payload is stored either way.
     */
    public boolean pay(String sku, GPCPaymentPayload paymentPayload) {
        this.paymentPayload = paymentPayload;
        if (products.containsKey(sku)) {
            PurchasingService.purchase(sku);
            return true;
        }
        return false;
    }

    /**
     * 获取userdata。
     */
    public void getUserData() {
        PurchasingService.getUserData();
    }

    /**
     * @param reset 如果reset为true，将重新加载所有的购买订单。
     */
    public void getPurchaseUpdates(boolean reset) {
        PurchasingService.getPurchaseUpdates(reset);
    }

    /**
     * Returns the payload cached under receiptId followed by userId, or builds a normal-order
     * payload from the current paymentPayload and stores it, so a receipt seen again submits the
     * payload made the first time.
     */
    private String loadOrCreatePayload(String iggId, String receiptId, String userId) {
        String payload = localStorage.readString(receiptId + userId);

        if (TextUtils.isEmpty(payload)) {
            payload = GPCGatewayPayload.generateInAppItemPayload(iggId,
                    GPCSDKConstant.OrderType.NORMAL, "", paymentPayload);

            localStorage.writeString(receiptId + userId, payload);
        }

        return payload;
    }

    private PurchaseService purchaseService;

    /**
     * Sends a consumable receipt to the gateway and settles it with Amazon; anything thrown,
     * including from a null receipt or user data, ends in purchaseFailed with the SKU if one is
     * known.
     */
    public void handleConsumablePurchase(final Receipt receipt, final UserData userData) {
        try {
            // A canceled receipt is still submitted, through revokeConsumablePurchase, but is not
            // fulfilled and the game gets no callback.
            if (receipt.isCanceled()) {
                LogUtils.e(TAG, "Canceled receiptId:" + receipt.getReceiptId());
                revokeConsumablePurchase(receipt, userData);
            } else {
                LogUtils.i(TAG, "receiptId:" + receipt.getReceiptId());
                LogUtils.i(TAG, "userId:" + userData.getUserId());
                LogUtils.i(TAG, "playerId:" + iggId);
                LogUtils.i(TAG, "sku:" + receipt.getSku());

                purchaseService.submitAmazon(receipt.getReceiptId(), userData.getUserId(), gameId,
                        iggId, receipt.getSku(),
                        loadOrCreatePayload(iggId, receipt.getReceiptId(), userData.getUserId()),
                        new SubmittalAmazonOfPurchaseFinishedListener() {
                            @Override
                            public void onPurchaseSubmittalFinished(boolean submitResult, boolean submitNotifyToAmazon, String receiptIdTemp) {
                                // Both flags true means the gateway accepted the purchase and
                                // asked for Amazon to be notified, so the receipt is fulfilled and
                                // the game gets success.
                                if (submitResult && submitNotifyToAmazon) {
                                    LogUtils.e(TAG, "------------PurchasingService.notifyFulfillment-----------------.");
                                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                                    LogUtils.i(TAG, "purchase success.");
                                    purchaseListener.onGPCPurchaseFinished(receipt);
                                } else {
                                    // Any other combination reaches the game as a gateway failure;
                                    // an accepted submission without the notify flag is still
                                    // fulfilled with Amazon, while a rejected one stays
                                    // unfulfilled.
                                    purchaseListener.onGPCPurchaseFailed(GPCPurchaseFailureType.IGG_GATEWAY, receipt.getSku());
                                    //  Fulfills the purchase.
                                    if (submitResult && !submitNotifyToAmazon) {
                                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                                    }
                                }

                            }
                        });
            }

        } catch (Throwable e) { // NOSONAR
            LogUtils.e(TAG, "Purchase cannot be completed, please retry");
            // Falls back to null when the receipt or its SKU is missing, so building the failure
            // report does not dereference a null receipt.
            String sku = (receipt == null || receipt.getSku() == null ? null : receipt.getSku());
            purchaseFailed(sku);
        }
    }

    public void handleReceipt(final Receipt receipt, final UserData userData) {
        // Only consumable receipts are processed; receipts of any other product type are ignored
        // without a callback.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(receipt, userData);
                break;
            default:
                break;
        }
    }

    public void purchaseInvalidProductFailed(String sku) {
        LogUtils.e(TAG, "purchaseInvalidProductFailed sku:" + sku);
        // Uses INVALID_PRODUCT_PURCHASE, unlike purchaseFailed, which reports IAB_PURCHASE.
        purchaseListener.onGPCPurchaseFailed(GPCPurchaseFailureType.INVALID_PRODUCT_PURCHASE, sku);
    }

    public void purchaseFailed(String sku) {
        LogUtils.e(TAG, "purchaseFailed sku:" + sku);
        purchaseListener.onGPCPurchaseFailed(GPCPurchaseFailureType.IAB_PURCHASE, sku);
    }

    /**
     * 获取当前用户Amazon数据
     */
    public GPCUserIapData getUserIapData() {
        return userIapData;
    }


    /**
     * Called by the listener when user data, product data or purchase updates cannot be obtained.
     */
    public void PurchasePrepare(AmazonPreparingFailureType failureType, String failureMessage) {
        // 要处理完成状态
        loadItemsEnd.set(true);
        // Resetting the flag first lets a later loadItems start again even though batches were
        // still outstanding.
        purchaseListener.onGPCPurchasePreparingFailedFinished(failureType, failureMessage);
    }


    /**
     * Submits a canceled receipt to the gateway with its cached or new payload; the outcome is
     * only logged and the receipt is not fulfilled.
     */
    private void revokeConsumablePurchase(final Receipt receipt, final UserData userData) {
        purchaseService.submitAmazon(receipt.getReceiptId(), userData.getUserId(), gameId,
                iggId, receipt.getSku(),
                loadOrCreatePayload(iggId, receipt.getReceiptId(), userData.getUserId()),
                new SubmittalAmazonOfPurchaseFinishedListener() {

                    @Override
                    public void onPurchaseSubmittalFinished(boolean submitResult, boolean submitNotifyToAmazon, String receiptIdTemp) {
                        LogUtils.e(TAG, "revokeConsumablePurchase" + "  receiptId：" + receiptIdTemp + " submit ");

                    }
                });
    }

    private GPCUserIapData createUserIapData(String amazonUserId, String amazonMarketplace) {
        return new GPCUserIapData(amazonUserId, amazonMarketplace);
    }

    /**
     * free resource.
     */
    public void dispose() {
        // Emptying products is what lets loadItems run again, since it refuses to load while the
        // map has entries.
        if (products != null && products.size() > 0) {
            products.clear();

        }
    }


    /**
     * 异常转换。
     */
    private GPCException convertException(GPCException e) {
        // Keeps the original code as the underlying cause of the mapped exception.
        GPCException convertedException = GPCException.exception(e.getCode());
        int gpcErcode = 0;
        try {
            // If the code cannot be read as an integer it stays 0 and falls through to the default
            // mapping.
            gpcErcode = e.getCodeInteger();
        } catch (Exception e1) {
            LogUtils.e(TAG, "", e1);
        }
        // For example a gateway code of 5001 becomes 120403 with detail 20, wrapping the original;
        // 4000 and 6000 map to 120402, and anything else to 120401.
        switch (gpcErcode) {
            case 4000:
            case 6000:
                convertedException = GPCException
                        .exception("120402", "32")
                        .underlyingException(convertedException);
                break;
            case 5000:
            case 5001:
                convertedException = GPCException
                        .exception("120403", "20")
                        .underlyingException(convertedException);
                break;
            default:
                convertedException = GPCException
                        .exception("120401", "10")
                        .underlyingException(convertedException);
                break;
        }
        return convertedException;
    }


}
