/*
 * Receives every Amazon purchasing callback for one manager and turns each into a manager call.
 * User data sets or clears the manager's Amazon user and, on failure, reports a preparation error.
 * Each product data response is one batch passed to getValidPurchaseForSkus. Purchase updates hand
 * each receipt to handleReceipt and fetch further pages, and a purchase response hands its receipt
 * over or reports the kind of failure. Failed or unsupported user, product or update requests all
 * go through PurchasePrepare, which also marks the item load as finished.
 */
package com.garbelix.sdk.payment.amazon_iap;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.garbelix.wrapper.util.LogUtils;

import java.util.Map;
import java.util.Set;

public class GPCIapPurchasingListener implements PurchasingListener {

    private static final String TAG = "PurchasingListener";

    /**
     * Target of every callback; the manager passes itself in when it registers this listener in
     * initialize.
     */
    private final GPCIapManager manager;

    public GPCIapPurchasingListener(final GPCIapManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        LogUtils.d(TAG, "onGetUserDataResponse: requestId ("
                + userDataResponse.getRequestId()
                + ") userIdRequestStatus: "
                + userDataResponse.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = userDataResponse
                .getRequestStatus();
        // Only SUCCESSFUL, FAILED and NOT_SUPPORTED are handled; any other status leaves the
        // manager untouched.
        switch (status) {
            case SUCCESSFUL:
                LogUtils.d(TAG, "onUserDataResponse: get user id ("
                        + userDataResponse.getUserData().getUserId()
                        + ", marketplace ("
                        + userDataResponse.getUserData().getMarketplace()
                        + ") ");
                manager.setAmazonUserId(userDataResponse.getUserData().getUserId(), userDataResponse.getUserData().getMarketplace());
                break;

            case FAILED:
            case NOT_SUPPORTED:
                LogUtils.d(TAG, "onUserDataResponse failed, status code is " + status);
                // The user data is cleared before the failure is reported, so getUserIapData
                // returns null afterwards.
                manager.setAmazonUserId(null, null);

                manager.PurchasePrepare(GPCIapManager.AmazonPreparingFailureType.GET_USER_DATA, "Get user data failed");
                break;
        }

    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse
                .getRequestStatus();
        LogUtils.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                LogUtils.d(TAG,
                        "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                LogUtils.d(
                        TAG,
                        "onProductDataResponse: "
                                + productDataResponse.getUnavailableSkus()
                                .size() + " unavailable skus");
                LogUtils.d(
                        TAG,
                        "onProductDataResponse: "
                                + productDataResponse.getProductData().size()
                                + " available skus");
                // Logs each available SKU and its price before the map is handed over.
                Set<Map.Entry<String, Product>> entrySet = productDataResponse
                        .getProductData().entrySet();
                for (Map.Entry<String, Product> keyValuePair : entrySet) {
                    LogUtils.e(TAG, " sku=" + keyValuePair.getValue().getSku() + " price=" + keyValuePair.getValue().getPrice());
                }
                // Each successful response counts as one batch whether or not all its SKUs were
                // available; unavailable SKUs only show up in the log.
                manager.getValidPurchaseForSkus(productDataResponse.getProductData());
                break;
            case FAILED:
            case NOT_SUPPORTED:
                LogUtils.d(TAG,
                        "onProductDataResponse: failed, should retry request");
                // A failed batch ends the load through PurchasePrepare, so the game gets a
                // preparation failure rather than a product map.
                manager.PurchasePrepare(GPCIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA, "Get product data failed, should retry request");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        LogUtils.e(TAG, "onPurchaseUpdatesResponse: requestId ("
                + purchaseUpdatesResponse.getRequestId()
                + ") purchaseUpdatesResponseStatus ("
                + purchaseUpdatesResponse.getRequestStatus()
                + ") userId ("
                + purchaseUpdatesResponse.getUserData().getUserId()
                + ")");

        switch (purchaseUpdatesResponse.getRequestStatus()) {
            case SUCCESSFUL:
                // set user id， this from amazon.
                manager.setAmazonUserId(purchaseUpdatesResponse.getUserData().getUserId(), purchaseUpdatesResponse.getUserData().getMarketplace());
                for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                    manager.handleReceipt(receipt, purchaseUpdatesResponse.getUserData());
                }

                // Amazon returns purchase history in pages; asking again with reset false
                // continues after this page, and the next page arrives in this same callback.
                if (purchaseUpdatesResponse.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                LogUtils.d(TAG,
                        "onPurchaseUpdatesResponse: failed, should retry request");
                // A failed purchase update is reported with the GET_PRODUCT_DATA type and message.
                manager.PurchasePrepare(GPCIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA, "Get product data failed, should retry request");
                break;
        }

    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse
                .getRequestStatus();

        LogUtils.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId + ") purchaseRequestStatus ("
                + status + ")");

        Receipt receipt;
        String sku;
        switch (status) {
            case SUCCESSFUL:
                receipt =
                        purchaseResponse.getReceipt();
                // The buyer's user data is set before the receipt is handled, so the manager holds
                // the current user.
                manager.setAmazonUserId(purchaseResponse.getUserData().getUserId(), purchaseResponse.getUserData().getMarketplace());
                LogUtils.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
                manager.handleReceipt(receipt, purchaseResponse.getUserData());
                break;
            // Only logged; the game gets no callback for this status.
            case ALREADY_PURCHASED:
                LogUtils.d(
                        TAG,
                        "onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;
            case INVALID_SKU:
                LogUtils.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                // The SKU is taken from the receipt when there is one, else null is passed.
                sku = (purchaseResponse == null || purchaseResponse.getReceipt() == null ? null : purchaseResponse.getReceipt().getSku());
                manager.purchaseInvalidProductFailed(sku);
                break;
            // FAILED and NOT_SUPPORTED both reach the game as IAB_PURCHASE failures.
            case FAILED:
                LogUtils.d(TAG, "onPurchaseResponse status :" + status);
                sku = (purchaseResponse == null || purchaseResponse.getReceipt() == null ? null : purchaseResponse.getReceipt().getSku());
                manager.purchaseFailed(sku);
                break;
            case NOT_SUPPORTED:
                LogUtils.d(TAG, "onPurchaseResponse status :" + status);
                sku = (purchaseResponse == null || purchaseResponse.getReceipt() == null ? null : purchaseResponse.getReceipt().getSku());
                manager.purchaseFailed(sku);
                break;
        }
    }
}
