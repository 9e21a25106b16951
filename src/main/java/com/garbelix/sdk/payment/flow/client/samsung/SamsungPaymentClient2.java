/*
 * Adapts the Samsung in-app purchase helper to the SDK's payment client interface. A purchase
 * first asks the payment service for a server order serial. It then starts payment with that
 * serial as the pass-through value and accepts the result only when the returned pass-through
 * matches it. Owned-item queries, product-detail queries and consumption each call the helper and
 * map its error codes into SDK exceptions for the caller's listener. The helper is built in init,
 * and the query and consume methods build it lazily if it is still null; purchaseFlow uses it
 * directly, so init must run first. Only one purchase may be in flight at a time: purchaseState
 * tracks it and notifyPurchased resets it.
 */
package com.garbelix.sdk.payment.flow.client.samsung;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.migrate.account.SessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.sdk.payment.service.GPCPaymentService.PaymentItemsOrdersSerialListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.utils.factory.PaymentFactory;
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

import org.json.JSONObject;

/**
 * 三星支付client
 */
public class SamsungPaymentClient2 implements IGPCPaymentClient {
    private static final String TAG = "SamsungPaymentClient";
    /**
     * Public and static, and overwritten from SamsungPaymentConfig each time initIapHelper runs,
     * so a mode switch in the config is picked up at the next helper setup.
     */
    public static HelperDefine.OperationMode IAP_MODE = SamsungPaymentConfig.IAP_MODE;

    /**
     * Carries the server order serial from getOrderSign back into purchaseFlow; orderNumber is
     * null whenever err is not none.
     */
    private interface OrderSignCallback {
        void onOrderNumber(GPCException err, String orderNumber);
    }

    private Activity            activity;
    private PaymentService      paymentService;
    /**
     * Assigned only by initIapHelper, which init, queryPurchases, consume and querySkuDetails can
     * each trigger.
     */
    private IapHelper           iapHelper                         = null;
    private PaymentClientInitializeListener initializeListener;
    /**
     * Replaced on every accepted purchaseFlow call and read by notifyPurchased to report the
     * outcome of the current purchase.
     */
    private PaymentClientPurchasedListener  purchasedListener;
    /**
     * 初始化状态：1 未初始化，2 初始化中，3 已就绪
     */
    private int                             initState                         = 1;

    /**
     * 购买状态：5 空闲，4 购买中
     */
    private int                             purchaseState                     = 5;

    /**
     * Only stores the activity and looks up the payment service; no helper exists until init or a
     * lazy call creates it.
     */
    public SamsungPaymentClient2(Activity activity) {
        LogUtils.i(TAG, "SAMSUNG Payment");
        this.activity = activity;
        this.paymentService = PaymentFactory.getPaymentService();
    }

    @Override
    public void init(PaymentClientInitializeListener listener) {
        // A second init while initializing or ready returns at once; the listener passed in that
        // call is neither stored nor called.
        if (this.initState == 3
                || this.initState == 2) {
            LogUtils.w(TAG, "Developer Error!");
            return;
        }

        this.initState = 2;
        this.initializeListener = listener;
        initIapHelper();
        // Helper setup is synchronous, so the state moves from 2 to 3 before success is reported
        // to the listener.
        this.initState = 3;
        onInitialized(GPCException.noneException());
    }

    private void onInitialized(GPCException exception) {
        if (initializeListener != null) {
            initializeListener.onInitialized(exception);
        }
    }

    private void initIapHelper() {
        // Re-reads the config on every call, so a mode set through SamsungPaymentConfig before
        // setup is the one applied to the helper.
        IAP_MODE = SamsungPaymentConfig.IAP_MODE;
        LogUtils.d(TAG, "IAP_MODE:" + IAP_MODE.name());
        // The helper obtained here with the activity is the one every later helper call in this
        // class goes through.
        iapHelper = IapHelper.getInstance(activity);
        iapHelper.setOperationMode(IAP_MODE);
    }

    @Override
    public void purchaseFlow(String productCode, String paramA, String paramB, String packageCode,
            PaymentClientPurchasedListener purchasedListener) {
        // productCode is used as the item id, and packageCode becomes the payload that
        // getOrderSign parses and sends to the server; paramA and paramB are not read.
        final String sku = productCode;
        final String developPayload = packageCode;
        LogUtils.d(TAG, "purchaseFlow developPayload:" + developPayload);
        //1.检测现在购买的状态，并且将状态改为开始状态
        if (this.purchaseState == 4) {
            // A purchase requested while another is running is refused directly to the new
            // listener with -2; the stored listener and the running purchase's state are left
            // untouched.
            purchasedListener.onPurchased(GPCException.exception("-2"), null);
            return;
        }

        // From here every outcome, success or failure, goes through notifyPurchased, which is the
        // only place that returns the state to 5.
        this.purchaseState = 4;
        //2.保存purchased的回调
        this.purchasedListener = purchasedListener;
        //3.获取针对sku的服务器订单号
        getOrderSign(sku, developPayload, new OrderSignCallback() {
            @Override
            public void onOrderNumber(GPCException err, final String orderNumber) {
                // Both a none error and a non-empty serial are required. A service error or an
                // empty serial ends the purchase with 120904 and no payment is started.
                if (err.isNone() && !TextUtils.isEmpty(orderNumber)) {
                    LogUtils.d(TAG, "Samsung pay orderNumber:" + orderNumber);
                    // The serial is sent as the pass-through parameter so the purchase returned in
                    // the callback can be matched to this order.
                    iapHelper.startPayment(sku, orderNumber, false,
                            new OnPaymentListener() {
                                public void onPayment(ErrorVo errorVO, PurchaseVo vo) {
                                    if (errorVO != null) {
                                        LogUtils.d(TAG, errorVO.dump());
                                        // 0: IAP_ERROR_NONE
                                        if (errorVO.getErrorCode() == 0) {
                                            LogUtils.d(TAG,
                                                    "Samsung pay queryPurchases IAP_ERROR_NONE" + orderNumber + "===="
                                                            + vo.getPassThroughParam());
                                            // Accepts the purchase only when its returned
                                            // pass-through equals the serial that was sent. For
                                            // example, serial A123 returned as A123 reports one
                                            // converted purchase, while any other value or null
                                            // reports 120908 with no purchases.
                                            if ((orderNumber != null) && (vo.getPassThroughParam() != null) && orderNumber
                                                    .equals(vo.getPassThroughParam())) {
                                                List<PurchaseVo> list = new ArrayList<>();
                                                list.add(vo);
                                                notifyPurchased(GPCException.noneException(), convertPurchases(list));
                                            } else {
                                                LogUtils.e(TAG, "passThroughParam is mismatched!");
                                                notifyPurchased(GPCExceptionUtils.instantiatedException(
                                                        "120908",
                                                        "10"), null);
                                            }
                                        // 1: IAP_PAYMENT_IS_CANCELED
                                        } else if (errorVO.getErrorCode() == 1) {
                                            LogUtils.d(TAG, "Samsung pay queryPurchases IAP_PAYMENT_IS_CANCELED "
                                                    + errorVO.getErrorCode());
                                            // A user cancel is reported as -3, kept apart from -2
                                            // (a purchase already running here) and -4 (the helper
                                            // busy with another operation).
                                            notifyPurchased(
                                                    GPCException.exception("-3"), null);
                                        // -1090: IAP_ERROR_ANOTHER_OPERATION_RUNNING
                                        } else if (errorVO.getErrorCode() == -1090) {
                                            LogUtils.e(TAG,
                                                    "Samsung pay queryPurchases IAP_ERROR_ANOTHER_OPERATION_RUNNING "
                                                            + errorVO.getErrorCode());
                                            notifyPurchased(
                                                    GPCException.exception("-4"), null);
                                        } else {
                                            LogUtils.d(TAG, "Samsung pay queryPurchases Other Error " + errorVO.getErrorCode());
                                            // Any other helper code is passed as the third
                                            // argument, so the caller receives the raw code inside
                                            // the exception.
                                            notifyPurchased(GPCExceptionUtils.instantiatedException(
                                                    "120907", "10",
                                                    errorVO.getErrorCode()), null);
                                        }
                                    } else {
                                        // A null ErrorVo is treated as a failure with its own
                                        // code, never as success.
                                        notifyPurchased(GPCExceptionUtils.instantiatedException(
                                                "120901", "10"),
                                                null);
                                    }
                                }
                            });
                } else {
                    notifyPurchased(GPCExceptionUtils
                            .instantiatedException("120904",
                                    "20"),
                            null);
                }
            }
        });
    }

    private void notifyPurchased(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
        try {
            if (purchasedListener != null) {
                purchasedListener.onPurchased(exception, purchases);
            }
        } finally {
            // Runs in finally, so the state returns to idle even if the listener throws; otherwise
            // every later purchase would be refused with -2.
            this.purchaseState = 5;
        }
    }

    private List<GPCPaymentClientPurchase> convertPurchases(List<PurchaseVo> purchases) {
        // Null input yields null rather than an empty list.
        if (purchases == null) {
            return null;
        }

        List<GPCPaymentClientPurchase> sdkPurchases = new ArrayList<>();
        for (PurchaseVo purchase : purchases) {
            // Each purchase is converted on its own: one that throws is logged and dropped while
            // the rest are kept, so the result can be shorter than the input.
            try {
                sdkPurchases.add(new GPCPaymentClientPurchase(purchase));
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchases", e);
            }
        }
        return sdkPurchases;
    }


    //客户端只需要对消耗类型商品进行查询
    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener queryListener) {

        LogUtils.d(TAG, "Samsung pay queryPurchases");
        // Built lazily so the query also works when init was never called; initState is not
        // changed by this.
        if (iapHelper == null) {
            initIapHelper();
        }
        LogUtils.d(TAG, "Samsung pay queryPurchases iapHelper != null");
        // Asks for owned products of type "item"; the loop below then keeps only the consumable
        // entries, which are the ones this client reports.
        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {

            public void onGetOwnedProducts(ErrorVo errorVO, ArrayList<OwnedProductVo> ownedList) {

                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList errorVO.getErrorCode():"
                        + (errorVO != null ? errorVO.getErrorCode() : "null"));

                if (errorVO != null && errorVO.getErrorCode() == 0) {
                    if (ownedList != null && ownedList.size() > 0) {
                        LogUtils.d(TAG, "Samsung iapHelper.getOwnedList size:" + ownedList.size());
                        List<OwnedProductVo> resultList = new ArrayList<>();

                        for (OwnedProductVo product : ownedList) {
                            LogUtils.d(TAG, "Samsung iapHelper.getOwnedList product:" + product.getJsonString());
                            if (product.getIsConsumable()) {
                                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList Consumable product:" + product.getJsonString());
                                resultList.add(product);
                            }
                        }

                        // When the list is empty or holds nothing consumable, the listener gets no
                        // error and a null list rather than an empty one, so callers must handle
                        // null.
                        if (resultList.size() > 0) {
                            queryListener.onQueryPurchasesFinished(GPCException.noneException(),
                                    convertOwnedProducts(resultList));
                        } else {
                            queryListener.onQueryPurchasesFinished(GPCException.noneException(), null);
                        }
                    } else {
                        queryListener.onQueryPurchasesFinished(GPCException.noneException(), null);
                    }

                } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                    // -1090 (another operation running) gets its own code, 120910, so callers can
                    // tell a busy helper apart from other query failures.
                    queryListener.onQueryPurchasesFinished(GPCExceptionUtils
                                    .instantiatedException("120910",
                                            "20", errorVO.getErrorCode()),
                            null);
                } else if (errorVO != null && errorVO.getErrorCode() == -1002) {
                    queryListener.onQueryPurchasesFinished(GPCExceptionUtils
                                    .instantiatedException("120903",
                                            "20", errorVO.getErrorCode()),
                            null);
                } else if (errorVO != null) {
                    queryListener.onQueryPurchasesFinished(GPCExceptionUtils
                                    .instantiatedException("120903",
                                            "20", errorVO.getErrorCode()),
                            null);
                } else {
                    // With no ErrorVo there is no helper code to attach, so the exception is built
                    // with two arguments only.
                    queryListener.onQueryPurchasesFinished(GPCExceptionUtils
                                    .instantiatedException("120903",
                                            "20"),
                            null);
                }
            }
        });
    }

    /**
     * Unlike convertPurchases, null input returns an empty list; entries that fail to convert are
     * logged and skipped.
     */
    private List<GPCPaymentClientPurchase> convertOwnedProducts(List<OwnedProductVo> products) {
        List<GPCPaymentClientPurchase> updatedOwnerProductList = new ArrayList<>();
        if (products != null) {
            for (OwnedProductVo product : products) {
                try {
                    updatedOwnerProductList.add(new GPCPaymentClientPurchase(product));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return updatedOwnerProductList;
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String purchaseToken, final PaymentClientAcknowledgePurchaseListener acknowledgeListener) {
        // No helper call is made: success is reported straight away, on the caller's thread,
        // before this method returns.
        acknowledgeListener.onAcknowledgeFinished(GPCException.noneException());
    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String purchaseToken, final PaymentClientConsumePurchaseListener consumeListener) {
        LogUtils.d(TAG, "Samsung pay consume isConsumable:" + purchase.isConsumable());
        if (purchase.isConsumable()) {
            if (iapHelper == null) {
                initIapHelper();
            }
            LogUtils.d(TAG, "Samsung pay consume item:" + purchase.getSku());

            // Consumes by purchase id; purchaseToken is not used. Every branch hands the original
            // purchase back so the caller can match the result to it.
            iapHelper.consumePurchasedItems(purchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {

                public void onConsumePurchasedItems(ErrorVo errorVO, ArrayList<ConsumeVo> consumeList) {

                    if (errorVO != null) {
                        LogUtils.d(TAG, "Samsung pay consume errorVO.getErrorCode():" + errorVO.getErrorCode());
                        if (errorVO.getErrorCode() == 0) {
                            consumeListener.onConsumeFinished(GPCException.noneException(), purchase);
                        } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                            // -1090 maps to 120909, and other nonzero codes map to 120906; both
                            // keep the helper code.
                            consumeListener.onConsumeFinished(GPCExceptionUtils
                                            .instantiatedException("120909",
                                                    "20", errorVO.getErrorCode()),
                                    purchase);
                        } else {
                            consumeListener.onConsumeFinished(GPCExceptionUtils
                                            .instantiatedException("120906",
                                                    "20", errorVO.getErrorCode()),
                                    purchase);
                        }
                    } else {
                        consumeListener.onConsumeFinished(GPCExceptionUtils
                                .instantiatedException("120906",
                                        "20"), purchase);
                    }
                }
            });
        } else {
            // Non-consumable purchases never reach the helper and are answered at once with
            // 120912.
            consumeListener.onConsumeFinished(GPCExceptionUtils
                    .instantiatedException("120912", "20"),
                    purchase);
        }
    }

    @Override
    public void querySkuDetails(List<String> inAppSkus, List<String> subSkus, final PaymentClientQuerySkuDetailsResponseListener skuListener) {
        if (iapHelper == null) {
            initIapHelper();
        }
        LogUtils.i(TAG, "querySkuDetails====== inAppSkus.size:" + inAppSkus.toString());

        // Only in-app skus are queried; subSkus is not read. For ["a", "b"] the loop builds "a,b,"
        // and the trim below removes the last comma, giving "a,b".
        String itemsid = "";
        for (int i = 0; i < inAppSkus.size(); i++) {
            itemsid = itemsid + inAppSkus.get(i) + ",";
        }
        // Trims only when at least one sku was appended; an empty inAppSkus list sends an empty
        // string to the helper.
        if (itemsid != null && !itemsid.equals("")) {
            itemsid = itemsid.substring(0, itemsid.length() - 1);
        }

        LogUtils.i(TAG, "querySkuDetails====== itemsid:" + itemsid);

        iapHelper.getProductsDetails(itemsid, new OnGetProductsDetailsListener() {
            public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> productVos) {

                LogUtils.i(TAG, "getProductsDetails errorVO.getErrorCode():"
                        + (errorVO != null ? errorVO.getErrorCode() : "null"));
                // Product JSON is logged before the error check, so details appear in the log even
                // when the call fails.
                if (productVos != null) {
                    for (int i = 0; i < productVos.size(); i++) {
                        LogUtils.i(TAG, productVos.get(i).getJsonString());
                    }
                }
                if (errorVO != null) {
                    if (errorVO.getErrorCode() == 0) {
                        // productVos may be null here; convertSkuDetails then returns an empty
                        // list rather than null.
                        skuListener.onSkuDetailsResponse(GPCException.noneException(), convertSkuDetails(productVos));
                    } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                        skuListener.onSkuDetailsResponse(GPCExceptionUtils
                                        .instantiatedException("120911",
                                                "20", errorVO.getErrorCode()),
                                null);
                    } else {
                        skuListener.onSkuDetailsResponse(GPCExceptionUtils
                                        .instantiatedException("120902",
                                                "20", errorVO.getErrorCode()),
                                null);
                    }
                } else {
                    skuListener.onSkuDetailsResponse(GPCExceptionUtils
                            .instantiatedException("120902",
                                    "20"), null);
                }
            }
        });
    }

    private List<GPCPaymentClientSkuDetails> convertSkuDetails(List<ProductVo> products) {
        List<GPCPaymentClientSkuDetails> sdkSkuDetails = new ArrayList<>();
        if (products != null) {
            for (ProductVo sku : products) {
                try {
                    sdkSkuDetails.add(new GPCPaymentClientSkuDetails(sku));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return sdkSkuDetails;
    }

    @Override
    public void destroy() {
        // Releases the helper only if one was created; the field and initState keep their values.
        if (iapHelper != null) {
            iapHelper.dispose();
        }
    }

    //向服务器获取三星支付的订单序列号
    private void getOrderSign(final String sku, String developPayload, final OrderSignCallback callback) {
        // These two values are only logged. The server receives developPayload, not these fields.
        String serverId = "";
        String chaId = "";
        try {
            // When the payload parses as JSON with both keys, it is re-serialized from the parsed
            // object. If parsing fails or a key is missing, getString or the constructor throws,
            // the catch swallows it and the original payload is sent unchanged.
            if (!TextUtils.isEmpty(developPayload)) {
                JSONObject jsonObject = new JSONObject(developPayload);
                serverId = jsonObject.getString("server_id");
                chaId = jsonObject.getString("cha_id");
                developPayload = jsonObject.toString();
            }
        } catch (Exception e) {
            // 解析失败时沿用原始payload
        }

        LogUtils.d(TAG, "getOrderSign chaId:" + chaId);
        LogUtils.d(TAG, "getOrderSign serverId:" + serverId);

        // The user id comes from the current session, and the serial returned by the service
        // becomes orderNumber in purchaseFlow.
        paymentService.getSamsungOrdersSerialNumber(
                SessionManager.sharedInstance().currentSession().getUserId(), sku, developPayload,
                new PaymentItemsOrdersSerialListener() {
                    @Override
                    public void onPaymentItemsOrdersSerialFinished(GPCException exception, String serialNumber) {
                        if (exception.isNone()) {
                            callback.onOrderNumber(GPCException.noneException(), serialNumber);
                        } else {
                            // Errors are forwarded with a null serial, which purchaseFlow turns
                            // into a 120904 failure without starting payment.
                            callback.onOrderNumber(exception, null);
                        }
                    }
                });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request, since no purchase result from this client arrives
        // through an activity result.
        return false;
    }
}
