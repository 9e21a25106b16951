package com.garbelix.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.ConsumeResult;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.PurchaseResult;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.util.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Google Play through the Play Billing Library. */
public class GooglePaymentClient implements IGPCPaymentClient, PurchasesUpdatedListener {
    private static final String TAG = "GooglePaymentClient";

    private final Activity activity;
    private BillingClient billingClient;
    private PaymentClientPurchasedListener purchasedListener;
    private String purchaseType = BillingClient.ProductType.INAPP;

    public GooglePaymentClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init(final PaymentClientInitializeListener listener) {
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                listener.onInitialized(result.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? GPCException.noneException() : GPCExceptionUtils.instantiatedException("120303", "10", result.getResponseCode()));
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.w(TAG, "billing service disconnected");
            }
        });
    }

    @Override
    public void querySkuDetails(final List<String> inapp, final List<String> subs, final PaymentClientQuerySkuDetailsResponseListener listener) {
        final List<GPCPaymentClientSkuDetails> result = new ArrayList<>();
        queryProducts(BillingClient.ProductType.INAPP, inapp, result, () ->
                queryProducts(BillingClient.ProductType.SUBS, subs, result, () -> listener.onSkuDetailsResponse(GPCException.noneException(), result)));
    }

    private void queryProducts(final String type, List<String> ids, final List<GPCPaymentClientSkuDetails> result, final Runnable next) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids == null ? Collections.<String>emptyList() : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        if (products.isEmpty()) {
            next.run();
            return;
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (billingResult, details) -> {
            for (ProductDetails d : details == null ? Collections.<ProductDetails>emptyList() : details) {
                try {
                    result.add(new GPCPaymentClientSkuDetails(type, toSkuDetails(d)));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert ProductDetails", e);
                }
            }
            next.run();
        });
    }

    private static SkuDetails toSkuDetails(ProductDetails d) throws Exception {
        String price;
        long micros;
        String currency;
        if (d.getOneTimePurchaseOfferDetails() != null) {
            price = d.getOneTimePurchaseOfferDetails().getFormattedPrice();
            micros = d.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            currency = d.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        } else {
            ProductDetails.PricingPhase phase = d.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
            price = phase.getFormattedPrice();
            micros = phase.getPriceAmountMicros();
            currency = phase.getPriceCurrencyCode();
        }
        return new SkuDetails(new JSONObject().put("productId", d.getProductId()).put("type", d.getProductType())
                .put("price", price).put("price_amount_micros", micros).put("price_currency_code", currency)
                .put("original_price", price).put("original_price_micros", micros)
                .put("title", d.getTitle()).put("description", d.getDescription()).toString());
    }

    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener listener) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> listener.onQueryPurchasesFinished(GPCException.noneException(), convert(BillingClient.ProductType.INAPP, purchases)));
    }

    @Override
    public void consume(final GPCPaymentClientPurchase purchase, String cpOrderId, final PaymentClientConsumePurchaseListener listener) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(), (billingResult, token) ->
                listener.onConsumeFinished(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? GPCException.noneException() : GPCException.exception(ConsumeResult.FAIL + ""), purchase));
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String cpOrderId, final PaymentClientAcknowledgePurchaseListener listener) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getToken()).build(), billingResult ->
                listener.onAcknowledgeFinished(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? GPCException.noneException() : GPCException.exception(PurchaseResult.FAIL + "")));
    }

    @Override
    public void purchaseFlow(final String sku, final String purchaseFlowType, final String accountId, String cpOrderId, final PaymentClientPurchasedListener listener) {
        purchasedListener = listener;
        purchaseType = purchaseFlowType;
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(purchaseFlowType).build();
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(), (billingResult, details) -> {
            if (details == null || details.isEmpty()) {
                listener.onPurchased(GPCException.exception(PurchaseResult.FAIL + ""), null);
                return;
            }
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0));
            if (details.get(0).getSubscriptionOfferDetails() != null && !details.get(0).getSubscriptionOfferDetails().isEmpty()) {
                params.setOfferToken(details.get(0).getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            BillingResult launched = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(params.build())).setObfuscatedAccountId(accountId).build());
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onPurchasesUpdated(launched, null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchasedListener == null) {
            return;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchasedListener.onPurchased(GPCException.noneException(), convert(purchaseType, purchases));
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchasedListener.onPurchased(GPCException.exception(PurchaseResult.PURCHASE_CANCELED + ""), null);
        } else {
            purchasedListener.onPurchased(GPCException.exception(PurchaseResult.FAIL + ""), null);
        }
    }

    private static List<GPCPaymentClientPurchase> convert(String type, List<Purchase> purchases) {
        List<GPCPaymentClientPurchase> list = new ArrayList<>();
        for (Purchase p : purchases == null ? Collections.<Purchase>emptyList() : purchases) {
            try {
                list.add(new GPCPaymentClientPurchase(type, p));
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchase", e);
            }
        }
        return list;
    }

    @Override
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
