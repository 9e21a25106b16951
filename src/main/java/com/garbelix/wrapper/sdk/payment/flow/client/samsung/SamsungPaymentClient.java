/*
 * Implements the IGPCPaymentClient contract on top of the Samsung IAP IapHelper, turning each
 * helper callback (an ErrorVo plus result objects) into a GPCWrapperException and wrapper beans
 * for the caller's listener. init obtains the helper and marks the client connected.
 * queryPurchases, consume and querySkuDetails create the helper lazily if it is still null, while
 * purchaseFlow uses it as is, so init must run before purchaseFlow. Two int fields hold shared
 * state: initState stops repeated init calls, and purchaseState lets only one purchase run at a
 * time and is reset once each result is delivered. destroy disposes the helper.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.samsung;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.wrapper.sdk.error.GPCException;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.error.utils.GPCWrapperExceptionUtils;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.wrapper.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.util.LogUtils;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

public class SamsungPaymentClient implements IGPCPaymentClient {
    private static final String TAG = "SamsungPaymentClient";
    /**
     * Read only to log its name when the helper is created.
     */
    private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    /**
     * Passed to IapHelper.getInstance each time the helper is created.
     */
    private Activity activity;
    /**
     * Null until init or a lazy creation in a query or consume call.
     */
    private IapHelper iapHelper;
    // 1: disconnected, 2: connecting, 3: connected
    private int initState = 1;
    // 5: idle, 4: purchasing
    private int purchaseState = 5;
    /**
     * Stored by an accepted init call and invoked through onInitialized.
     */
    private GPCPaymentClientInitializeListener paymentClientInitializeListener;
    /**
     * Listener of the purchase in progress; replaced by each accepted purchaseFlow call and read
     * by onPurchasesUpdated from the payment callback.
     */
    private GPCPaymentClientPurchasedListener purchasedListener;

    /**
     * Only keeps the activity; no library call happens until init or a lazy creation.
     */
    public SamsungPaymentClient(Activity activity) {
    	this.activity = activity;
    	this.iapHelper = null;
    }

    @Override
    public void init(boolean pendingPurchaseEnabled, final GPCPaymentClientInitializeListener paymentClientInitializeListener) {
        // A second call while connecting or connected does not reinitialize: it logs a warning and
        // reports success to the new listener without storing it.
        if(initState == 3 || initState == 2) {
            LogUtils.w(TAG, "Developer Error!");
            if(paymentClientInitializeListener!=null){
                paymentClientInitializeListener.onInitialized(GPCWrapperException.noneException());
            }
            return;
        }
        // State goes from 2 to 3 within this one call because helper creation here is synchronous.
        this.initState = 2;
        this.paymentClientInitializeListener = paymentClientInitializeListener;
        iapHelperInit();
        this.initState = 3;
        // Success is reported through the stored listener; no branch in init reports a failure.
        onInitialized(GPCWrapperException.noneException());
    }

    /**
     * Null-guarded so init can be called without a listener.
     */
    private void onInitialized(GPCWrapperException gpcWrapperException) {
        if(paymentClientInitializeListener!=null){
            paymentClientInitializeListener.onInitialized(gpcWrapperException);
        }
    }

    /**
     * Creates the helper from the stored activity; used by init and as lazy creation in
     * queryPurchases, consume and querySkuDetails.
     */
    private void iapHelperInit() {
        LogUtils.d(TAG, "IAP_MODE:" + IAP_MODE.name());
        iapHelper = IapHelper.getInstance(activity);
    }

    /**
     * Only sku, orderNumber and the listener reach startPayment or its callback. The listener must
     * be non-null, because the busy path calls it without a check.
     */
    @Override
    public void purchaseFlow(final String sku, final String description, String productCode, String title, final String price,
                             int setQuantity, String priceType, String currencyType, String developerPayload, final String orderNumber,
                             final GPCPaymentClientPurchasedListener purchasedListener) {
        LogUtils.d(TAG, "purchaseFlow developPayload:" + developerPayload);
        // While a purchase is in flight (state 4), a second call fails at once with "-2" and a
        // null list. It does not replace the stored listener, so the first caller still gets its
        // own result.
        if(purchaseState == 4){
            purchasedListener.onPurchased(GPCWrapperException.exception("-2"), null);
            return;
        }
        // Set before startPayment so a second call is rejected; onPurchasesUpdated resets it to
        // idle after the listener runs.
        this.purchaseState = 4;
        this.purchasedListener = purchasedListener;

        LogUtils.d(TAG, "Samsung pay orderNumber:" + orderNumber);
        // The order number is passed through and must come back unchanged with the purchase.
        iapHelper.startPayment(sku, orderNumber, false, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVO, PurchaseVo purchaseVO) {
                if (errorVO != null) {
                    LogUtils.d(TAG, errorVO.dump());

                    // 0: no error
                    if (errorVO.getErrorCode() == 0) {
                        LogUtils.d(TAG, "Samsung pay queryPurchases IAP_ERROR_NONE" + orderNumber + "====" + purchaseVO.getPassThroughParam());
                        // The purchase is accepted only if the pass-through parameter echoes
                        // orderNumber exactly. For example, order "A1" coming back as "A1" yields
                        // a one-item list, while "A2", or a null on either side, is reported as
                        // "120908" with no purchases.
                        if(orderNumber != null && purchaseVO.getPassThroughParam() != null && orderNumber.equals(purchaseVO.getPassThroughParam())){
                            // The single PurchaseVo is wrapped in a list so convertPurchases can
                            // be reused; if conversion throws, the listener gets an empty list,
                            // not null.
                            List<PurchaseVo> purchaseVoList = new ArrayList<PurchaseVo>();
                            purchaseVoList.add(purchaseVO);
                            onPurchasesUpdated(GPCWrapperException.noneException(), convertPurchases(purchaseVoList));
                        } else {
                            LogUtils.e(TAG, "passThroughParam is mismatched!");
                            onPurchasesUpdated(GPCWrapperExceptionUtils.instantiatedGPCException("120908", "10"), null);
                        }
                    // 1: payment canceled
                    } else if (errorVO.getErrorCode() == 1) {
                        LogUtils.d(TAG, "Samsung pay queryPurchases IAP_PAYMENT_IS_CANCELED " + errorVO.getErrorCode());

                        // Cancellation is reported as "-3" with no purchases.
                        onPurchasesUpdated(GPCWrapperException.exception("-3"), null);
                    } else if (errorVO.getErrorCode() == -1090){
                        // Code -1090, which the log labels as another operation running, is
                        // reported as "-4".
                        LogUtils.e(TAG, "Samsung pay queryPurchases IAP_ERROR_ANOTHER_OPERATION_RUNNING " + errorVO.getErrorCode());

                        onPurchasesUpdated(GPCWrapperException.exception("-4"), null);
                    } else {
                        // Any other code goes out as "120907" with the raw error code attached.
                        LogUtils.d(TAG, "Samsung pay queryPurchases Other Error " + errorVO.getErrorCode());

                        onPurchasesUpdated(GPCWrapperExceptionUtils.instantiatedGPCException("120907", "10",
                                errorVO.getErrorCode()), null);
                    }
                } else {
                    // A missing ErrorVo is treated as failure "120901", since there is no code to
                    // inspect.
                    onPurchasesUpdated(GPCWrapperExceptionUtils.instantiatedGPCException("120901", "10"), null);
                }
            }
        });
    }

    /**
     * The finally block returns purchaseState to idle even if the listener throws, so one failing
     * listener can't leave the client rejecting every later purchase with "-2".
     */
    private void onPurchasesUpdated(GPCWrapperException exception, List<GPCPaymentClientPurchase> purchases){
        try{
            if(this.purchasedListener!=null) {
                this.purchasedListener.onPurchased(exception, purchases);
            }
        }finally {
            this.purchaseState = 5;
        }
    }

    /**
     * Returns null for null input, otherwise a new list. Items whose constructor throws are logged
     * and dropped, so the result can be shorter than the input.
     */
    private List<GPCPaymentClientPurchase> convertPurchases(List<PurchaseVo> purchaseVos){
        List<GPCPaymentClientPurchase> skuDetailsArrayList = null;
        if(purchaseVos != null){

            skuDetailsArrayList = new ArrayList<>();
            for(PurchaseVo purchaseVo : purchaseVos) {
                try {
                    skuDetailsArrayList.add(new GPCPaymentClientPurchase(purchaseVo));
                } catch (Exception e){
                    LogUtils.e(TAG, "Convert Purchases", e);
                }
            }
        }
        return skuDetailsArrayList;
    }

    /**
     * Lists owned items of type "item" and returns only those the library flags as consumable,
     * converted to wrapper purchases.
     */
    @Override
    public void queryPurchases(final GPCPaymentClientQueryPurchasesListener queryPurchasesListener) {
        LogUtils.d(TAG, "Samsung pay queryPurchases");

        // Lazy creation lets this query run even if init was never called.
        if (iapHelper == null) {
            iapHelperInit();
        }
        LogUtils.d(TAG, "Samsung pay queryPurchases iapHelper != null");
        // The result arrives in a callback; queryPurchasesListener must be non-null because every
        // branch calls it directly.
        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVO, ArrayList<OwnedProductVo> productList) {
                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList errorVO.getErrorCode():" + (errorVO != null ? errorVO.getErrorCode() : "null"));
                if (errorVO != null && errorVO.getErrorCode() == 0) {
                    // A null or empty owned list reports success with a null list rather than an
                    // empty one.
                    if (productList != null && productList.size() > 0) {
                        LogUtils.d(TAG, "Samsung iapHelper.getOwnedList size:" + productList.size());
                        List<OwnedProductVo> productListNew = new ArrayList<>();
                        for (OwnedProductVo product : productList) {
                            LogUtils.d(TAG, "Samsung iapHelper.getOwnedList product:" + product.getJsonString());
                            // Non-consumable items are filtered out; for example, three owned
                            // items with one consumable give a one-item list.
                            if (product.getIsConsumable()) {
                                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList Consumable product:" + product.getJsonString());
                                productListNew.add(product);
                            }
                        }
                        // If no consumables remain, the result is again success with a null list.
                        if (productListNew.size() > 0) {
                            queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperException.noneException(), resultConvertPurchases(productListNew));
                        } else {
                            queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperException.noneException(), null);
                        }
                    } else {
                        queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperException.noneException(), null);
                    }
                } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                    // Code -1090 maps to "120910". Every other code, -1002 included, maps to
                    // "120903" with the raw code attached, and all of these send a null list.
                    queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperExceptionUtils.instantiatedGPCException("120910",
                            "20", errorVO.getErrorCode()), null);
                } else if (errorVO != null && errorVO.getErrorCode() == -1002) {
                    queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperExceptionUtils.instantiatedGPCException("120903",
                            "20", errorVO.getErrorCode()), null);
                } else if (errorVO != null) {
                    queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperExceptionUtils.instantiatedGPCException(
                            "120903",
                            "20", errorVO.getErrorCode()), null);
                } else {
                    // Without an ErrorVo there is no code to attach, so the two-argument form of
                    // "120903" is used.
                    queryPurchasesListener.onQueryPurchasesFinished(GPCWrapperExceptionUtils.instantiatedGPCException(
                            "120903",
                            "20"), null);
                }

            }
        });
    }

    /**
     * Unlike convertPurchases, returns an empty list, not null, for null input; failed conversions
     * are logged and skipped.
     */
    private List<GPCPaymentClientPurchase> resultConvertPurchases(List<OwnedProductVo> productList){
        List<GPCPaymentClientPurchase> skuDetailsArrayList = new ArrayList<>();
        if(productList != null){
            for(OwnedProductVo ownedProductVo : productList) {
                try {
                    skuDetailsArrayList.add(new GPCPaymentClientPurchase(ownedProductVo));
                } catch (Exception e){
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetailsArrayList;
    }

    /**
     * Reports success at once without any library call.
     */
    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String purchaseFlowType, GPCPaymentClientAcknowledgePurchaseListener acknowledgePurchasesListener) {
        acknowledgePurchasesListener.onAcknowledgeFinished(GPCWrapperException.noneException());
    }

    /**
     * Only purchases marked consumable are sent to consumePurchasedItems by purchase id; others
     * get "120912" at once. Every path hands the same purchase object back to the listener, which
     * must be non-null.
     */
    @Override
    public void consume(final GPCPaymentClientPurchase purchase, String purchaseFlowType, final GPCPaymentClientConsumePurchaseListener consumePurchaseListener) {
        LogUtils.d(TAG, "Samsung pay consume isConsumable:" + purchase.isConsumable());
        if(purchase.isConsumable()) {
            if (iapHelper == null) {
                iapHelperInit();
            }
            LogUtils.d(TAG, "Samsung pay consume item:" + purchase.getSku());

            iapHelper.consumePurchasedItems(purchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {
                @Override
                public void onConsumePurchasedItems(ErrorVo errorVO, ArrayList<ConsumeVo> consumeList) {
                    if (errorVO != null) {
                        LogUtils.d(TAG, "Samsung pay consume errorVO.getErrorCode():" + errorVO.getErrorCode());

                        // Code 0 is success and -1090 maps to "120909"; any other code, or a
                        // missing ErrorVo, maps to "120906".
                        if (errorVO.getErrorCode() == 0) {

                            consumePurchaseListener.onConsumeFinished(GPCWrapperException.noneException(), purchase);
                        } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                            consumePurchaseListener.onConsumeFinished(GPCWrapperExceptionUtils.instantiatedGPCException("120909",
                                    "20", errorVO.getErrorCode()), purchase);
                        } else {
                            consumePurchaseListener.onConsumeFinished(GPCWrapperExceptionUtils.instantiatedGPCException("120906",
                                    "20", errorVO.getErrorCode()), purchase);
                        }
                    } else {
                        consumePurchaseListener.onConsumeFinished(GPCWrapperExceptionUtils.instantiatedGPCException("120906",
                                "20"), purchase);
                    }
                }
            });
        } else {
            consumePurchaseListener.onConsumeFinished(GPCWrapperExceptionUtils.instantiatedGPCException("120912",
                    "20"), purchase);
        }
    }

    /**
     * Only inAppSkus is used to build the query; it must be non-null, because it is dereferenced
     * for logging and in the loop.
     */
    @Override
    public void querySkuDetails(List<String> inAppSkus, List<String> subsSkus, final GPCPaymentClientQuerySkuDetailsResponseListener skuDetailsResponseListener) {
        if (iapHelper == null) {
            iapHelperInit();
        }
        LogUtils.i(TAG,"querySkuDetails====== inAppSkus.size:"+inAppSkus.toString());
        // Comma-separated list of item ids
        String itemsid = "";
        // The ids are joined with a comma after each one: ["a","b"] builds "a,b," and the trim
        // below turns it into "a,b".
        for(int i = 0; i < inAppSkus.size(); i++){
            itemsid += inAppSkus.get(i)+",";
        }
        // The guard skips the trim for an empty list, where substring(0, -1) would throw; an empty
        // string is then sent to the helper.
        if(itemsid !=null && !itemsid.equals("")) {
            itemsid = itemsid.substring(0, itemsid.length() - 1);
        }
        LogUtils.i(TAG,"querySkuDetails====== itemsid:"+itemsid);
        iapHelper.getProductsDetails(itemsid, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> productList) {
                LogUtils.i(TAG,"getProductsDetails errorVO.getErrorCode():"+(errorVO != null ? errorVO.getErrorCode() : "null"));
                // Products are logged before the error check, whatever the outcome.
                if (productList != null) {
                    for(int i = 0; i < productList.size(); i++){
                        LogUtils.i(TAG,productList.get(i).getJsonString());
                    }
                }
                if (errorVO != null) {
                    // Success converts the list, giving an empty list if the library sent null.
                    // Code -1090 maps to "120911", and any other code or a missing ErrorVo maps to
                    // "120902", each with a null list.
                    if(errorVO.getErrorCode() == 0){
                        skuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperException.noneException(),convertSkuDetails(productList));
                    } else if (errorVO != null && errorVO.getErrorCode()== -1090){
                        skuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperExceptionUtils.instantiatedGPCException("120911",
                                "20", errorVO.getErrorCode()), null);
                    } else {
                        skuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperExceptionUtils.instantiatedGPCException("120902",
                                "20", errorVO.getErrorCode()), null);
                    }
                }else {
                    skuDetailsResponseListener.onSkuDetailsResponse(GPCWrapperExceptionUtils.instantiatedGPCException("120902",
                            "20"), null);
                }
            }
        });
    }

    /**
     * Never returns null; items whose constructor throws are logged and dropped.
     */
    private List<GPCPaymentClientSkuDetails> convertSkuDetails(List<ProductVo> productVos){
        List<GPCPaymentClientSkuDetails> skuDetailsArrayList = new ArrayList<>();
        if(productVos != null){
            for(ProductVo productVo : productVos) {
                try {
                    skuDetailsArrayList.add(new GPCPaymentClientSkuDetails(productVo));
                } catch (Exception e){
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetailsArrayList;
    }

    /**
     * Disposes the helper only if one was created.
     */
    @Override
    public void destroy() {
    	if (iapHelper != null) {
    		iapHelper.dispose();
		}
    }

    /**
     * Returns false because this client takes its payment results from helper callbacks, not from
     * activity results.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private interface GPCPaymentOrderSignListener {
        void onPaymentOrderSignFinished(GPCException exception, String orderSign);
    }
}
