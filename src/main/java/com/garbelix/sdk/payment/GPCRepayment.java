/*
 * Drives a repayment purchase on the GOOGLE_PLAY payment type and turns the payment flow's
 * callbacks into IGPCRepaymentListener events. initialize builds a PaymentFlow, an items loader
 * and a transaction querier from the activity and the proxy-supplied IGGID. repay is refused until
 * onGPCPurchasePreparingFinished has run without error. repay stores the item in currentItem, and
 * the purchase callbacks report that item back. queryProducts loads items, keeps the category-11
 * ones as GPCProduct entries in a shared ProductHolder, and reports whether any existing order's
 * SKU matches one of them.
 */
package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCProduct;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.flow.PaymentFlow;
import com.garbelix.sdk.payment.flow.composing.GPCPaymentItemsLoadingManager;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.sdk.payment.flow.listener.IGPCPurchaseStateListener;
import com.garbelix.sdk.payment.flow.purchase.GPCTransactionQuerier;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类说明：补款
 */
public class GPCRepayment implements IGPCRepayment, IGPCPurchaseStateListener {

    private static final String TAG = "GPCRepayment";

    private PaymentFlow paymentFlow;

    private Activity activity;

    private IGPCRepaymentListener listener;

    /**
     * Supplies the IGGID that initialize reads. Replace it through setRepaymentCompatProxy before
     * initialize, because a later change does not reach the flow objects already built.
     */
    private GPCRepaymentCompatProxy compatProxy = new GPCRepaymentDefaultCompatProxy();

    private GPCPaymentItemsLoadingManager itemsLoadingManager;

    private int loadItemLimit = 100;

    private GPCTransactionQuerier transactionQuerier;

    // 状态标识
    /**
     * 是否在初始化
     */
    private AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * 是否已经初始化了
     */
    private boolean initialized = false;

    /**
     * 是否支付可用
     */
    private boolean available = false;

    /**
     * 当前执行的商品
     */
    private GPCRepaymentItem currentItem;

    /**
     * 保存已加载的商品数据
     */
    private ProductHolder productHolder = new ProductHolder();

    @Override
    public void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    @Override
    public void initialize(Activity activity, IGPCRepaymentListener listener) {
        // initialized is set by the preparing callback whether it succeeded or failed, so an
        // instance gets past this check only once.
        if (initialized) {
            LogUtils.w(TAG, "Do not repeatedly call initialize !");
            return;
        }
        // The compare-and-set rejects a call made after a first one has started but before its
        // preparing callback has arrived.
        if (!initializing.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Do not call initialize while it is initializing now !");
            return;
        }
        this.activity = activity;
        // The IGGID is read once here and passed to both the flow and the items loader.
        String iggId = compatProxy.getIGGID();
        paymentFlow = new PaymentFlow(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, GPCConfigurationManager.sharedInstance().configuration().getGameId(), iggId);
        itemsLoadingManager = new GPCPaymentItemsLoadingManager(loadItemLimit, activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, iggId, "android", true, null);
        transactionQuerier = new GPCTransactionQuerier(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY);
        // The listener is assigned before paymentFlow.initialize, so it is already set when any
        // callback arrives.
        this.listener = listener;
        // Registers this object as the purchase state listener. The result comes back in
        // onGPCPurchasePreparingFinished, which ends the initializing phase.
        paymentFlow.initialize(this);
    }

    @Override
    public void destroy() {
        // These objects are created only in initialize, so the null checks let destroy run on an
        // instance that was never initialized.
        if (paymentFlow != null) {
            paymentFlow.destroy();
        }
        if (itemsLoadingManager != null) {
            itemsLoadingManager.destroy();
        }
        if (transactionQuerier != null) {
            transactionQuerier.destroy();
        }
    }

    /**
     * 支付是否可用
     */
    private boolean isAvailable() {
        // True only after preparing finished with no error. A failed preparation leaves
        // initialized true but available false, so repay keeps failing.
        return available && !initializing.get() && initialized;
    }

    @Override
    public void repay(final GPCRepaymentItem item) {
        // When unavailable, the listener gets the error together with the item, and no payment
        // starts.
        if (!isAvailable()) {
            listener.onRepaymentFailed(GPCExceptionUtils.instantiatedException("121001", "10"), item);
            return;
        }
        listener.onTransactionPurchasePurchasing(GPCException.noneException(), item);
        // Only one item is tracked: a second repay replaces it, and from then on every callback
        // reports the newer item.
        currentItem = item;
        // Pays by the item's id with no payload. Results return through the purchase state methods
        // below.
        paymentFlow.pay(item.id, null);
    }

    @Override
    public void queryProducts(IQueryRepaymentProductsListener listener) {
        // Requires initialize to have run, because itemsLoadingManager and transactionQuerier are
        // created there. Each call builds its own ProductQueryListener, so each call can start its
        // own transaction query.
        itemsLoadingManager.loadItems(new ProductQueryListener(transactionQuerier, productHolder, listener));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here. The return value says whether the flow
        // handled the result.
        return paymentFlow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGPCPurchasePreparingFinished(GPCException throwable) {
        // Initialization is marked done on both success and error; only availability depends on
        // the error.
        initialized = true;
        initializing.set(false);
        if (throwable.isNone()) {
            available = true;
        } else {
            available = false;
        }
    }

    @Override
    public void onGPCPurchaseStartingFinished(GPCException throwable) {
        // Only a start error is reported. A successful start produces no event.
        if (throwable.isOccurred()) listener.onRepaymentFailed(GPCExceptionUtils.instantiatedException("121001", "10"), currentItem);
    }

    @Override
    public void onGPCPurchaseFinished(GPCException throwable, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult gatewayResult) {
        // Reports completion for currentItem with a none exception. The purchase and gateway
        // result are not passed on.
        listener.onTransactionPurchaseFinished(GPCException.noneException(), currentItem);
    }

    @Override
    public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException exception, String itemId) {
        LogUtils.i(TAG, "PurchaseFailedDueToThePendingPurchaseOfTheSameItem");
        listener.onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedException("121005", "10"), currentItem);
    }

    @Override
    public void onGPCPurchaseFailed(GPCException exception, GPCPayment.GPCPurchaseFailureType failureType, GPCPaymentClientPurchase purchase) {
        // A gateway failure goes to onGatewayFailed. A cancellation, and any other failure type,
        // each go to onTransactionPurchaseFailed with their own error code.
        if (failureType == GPCPayment.GPCPurchaseFailureType.IGG_GATEWAY) {
            listener.onGatewayFailed(GPCExceptionUtils.instantiatedException("121002", "10"), currentItem);
        } else if (failureType == GPCPayment.GPCPurchaseFailureType.IAB_CANCELED) {
            listener.onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedException("121004", "10"), currentItem);
        } else {
            listener.onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedException("121003", "10"), currentItem);
        }
    }

    @Override
    public void onGPCPurchaseSuccessFromPlatfrom(GPCPaymentClientPurchase purchase) {
        // Platform-side success is reported as a purchased event, separate from the finished
        // callback.
        listener.onTransactionPurchasePurchased(GPCException.noneException(), currentItem);
    }

    @Override
    public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gpcGameItem) {
        // 不需要实现
    }

    /**
     * The limit is read only in initialize, so it has an effect only when set before that call.
     */
    public void setLoadItemLimit(int loadItemLimit) {
        this.loadItemLimit = loadItemLimit;
    }

    /**
     * Shared by every ProductQueryListener of this instance. It keeps the last non-empty product
     * list from a network load, so a later query with no usable items can still use it.
     */
    private static class ProductHolder {

        private List<GPCProduct> products;

        public void setProducts(List<GPCProduct> products) {
            this.products = products;
        }

        public List<GPCProduct> getProducts() {
            return products;
        }
    }

    private static class ProductQueryListener implements IGPCLoadItemsListener {

        private IQueryRepaymentProductsListener listener;

        private GPCTransactionQuerier transactionQuerier;

        private ProductHolder productHolder;

        /**
         * Makes sure only the first of the cache and network callbacks starts a transaction query.
         */
        private boolean queried = false;

        public ProductQueryListener(GPCTransactionQuerier transactionQuerier, ProductHolder productHolder, IQueryRepaymentProductsListener listener) {
            this.transactionQuerier = transactionQuerier;
            this.listener = listener;
            this.productHolder = productHolder;
        }

        @Override
        public void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> items) {
            // Network results are saved before querying, so the holder is filled even when the
            // query is skipped because the cache callback already ran.
            List<GPCProduct> products = convertToProducts(items);
            saveProducts(products);
            queryTransactions(items);
        }

        @Override
        public void onLoadCachePaymentItemsFinished(List<GPCGameItem> items) {
            // Cached items are queried but never saved to the holder.
            queryTransactions(items);
        }


        private void queryTransactions(List<GPCGameItem> items) {
            List<GPCProduct> products = convertToProducts(items);
            // Falls back to the saved products when no category-11 items came in. The fallback can
            // still be null or empty if nothing was saved yet.
            if (products == null || products.size() == 0) {
                products = productHolder.getProducts();
            }
            if (queried || listener == null) {
                // ignore request
                return;
            }
            queried = true;
            final List<GPCProduct> productsRef = products;
            transactionQuerier.queryTransactions(new GPCTransactionQuerier.GPCQueryTransactionListener() {
                @Override
                public void onQueriedFinish(GPCException e, List<GPCPaymentClientPurchase> orders) {
                    LogUtils.i(TAG, "query transactions finish");
                    // A null error, or one that did not occur, becomes a none exception, so the
                    // listener never receives null.
                    GPCException result = (e != null && e.isOccurred()) ? e : GPCException.noneException();
                    listener.onQueried(result, isOrderMatched(orders, productsRef), productsRef);
                }
            });
        }

        /**
         * Compares every order SKU with every product id and stops at the first equal pair. For
         * example, an order with SKU "5001" matches a product built from item id 5001. A null or
         * empty list on either side gives false.
         */
        private boolean isOrderMatched(List<GPCPaymentClientPurchase> orders, List<GPCProduct> products) {
            if (orders != null && orders.size() > 0 && products != null && products.size() > 0) {
                for (GPCPaymentClientPurchase order : orders) {
                    for (GPCProduct product : products) {
                        if (TextUtils.equals(product.id, order.getSku())) {
                            LogUtils.i(TAG, "find a order with same order id from orders.");
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        private void saveProducts(List<GPCProduct> products) {
            // An empty result does not overwrite a list saved earlier.
            if (products != null && products.size() > 0) {
                productHolder.setProducts(products);
            }
        }

        private List<GPCProduct> convertToProducts(List<GPCGameItem> items) {
            // Never returns null: null or empty input gives an empty list.
            List<GPCProduct> products = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (GPCGameItem item : items) {
                    // Only items with category 11 become products. The id is the item's numeric id
                    // as a string, which is the form isOrderMatched compares against order SKUs.
                    if (item.getCategory() == 11) {
                        GPCProduct product = new GPCProduct();
                        product.id = String.valueOf(item.getId());
                        product.price = item.getPurchase().getThirdPlatformOriginalCurrencyPrice();
                        product.currencySymbol = "";
                        product.currencyCode = item.getPurchase().getThirdPlatformPriceCurrencyCode();
                        product.priceAmountMicros = item.getPurchase().getGooglePlayPriceAmountMicros();
                        products.add(product);
                    }
                }
            }
            return products;
        }
    }
}
