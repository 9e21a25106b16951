/*
 * Fills platform prices into game items by querying the payment client's SKU details in batches of
 * at most loadItemLimit ids. compose turns both item lists into id strings and splits each list
 * into batches. It then sends one query per batch index, carrying the in-app batch and the
 * sub-item batch together. Each response writes price data into any item in either list whose id
 * matches a returned SKU. The next query is sent only from inside the previous response, so
 * batches run one after another, and after the last one the listener gets the caller's own list
 * objects, updated in place.
 */
package com.garbelix.sdk.payment.flow.composing;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.PaymentClient;
import com.garbelix.sdk.payment.flow.client.google.GooglePaymentClient;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GPCPaymentItemsComposer implements PaymentClientInitializeListener {
    private static final String TAG = "GPCPaymentItemsComposer";

    private PaymentClient paymentClient;

    /**
     * Maximum number of ids per query. splitIntoBatches divides by it, so it must be positive.
     */
    private int loadItemLimit;

    public GPCPaymentItemsComposer(Activity activity,
                                   GPCSDKConstant.PaymentType paymentType,
                                   int loadItemLimit) {
        paymentClient = new PaymentClient(activity, paymentType);
        this.loadItemLimit = loadItemLimit;
        LogUtils.d(TAG, "loadItemLimit:" + loadItemLimit);
        // Only a GooglePaymentClient is initialized here, with this object as the listener;
        // onInitialized ignores the result.
        if (paymentClient.getClient() instanceof GooglePaymentClient) {
            paymentClient.init(this);
        }
    }

    public void compose(final ArrayList<GPCGameItem> subItems,
                        final ArrayList<GPCGameItem> items,
                        final GPCPaymentCardsComposedListener listener) {
        composeItems(subItems, items, listener);
    }

    private void composeItems(final ArrayList<GPCGameItem> subItems,
                              final ArrayList<GPCGameItem> items,
                              final GPCPaymentCardsComposedListener listener) {
        // The batches hold id strings because fillThirdPlatformPrice matches each item by
        // comparing id.toString() with the SKU.
        final ArrayList<String> subItemSkuId = new ArrayList<>();
        final ArrayList<String> itemSkuId = new ArrayList<>();

        // A null list adds no ids. The null itself still goes on to fillPrices, which skips it,
        // and to the listener.
        if (subItems != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Sub item ID:");
            for (GPCGameItem item : subItems) {
                sb.append(" ").append(item.getId());
                subItemSkuId.add(String.valueOf(item.getId()));
            }
            LogUtils.i(TAG, sb.toString());
        }

        if (items != null) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append("InApp item ID:");
            for (GPCGameItem item : items) {
                sb1.append(" ").append(item.getId());
                itemSkuId.add(String.valueOf(item.getId()));
            }
            LogUtils.i(TAG, sb1.toString());
        }
        final List<List<String>> subItemsList = splitIntoBatches(subItemSkuId);
        final List<List<String>> item2List = splitIntoBatches(itemSkuId);
        // The two lists can split into different numbers of batches, and the larger count sets how
        // many queries run. getBatch then returns an empty list for the shorter side. Example: 5
        // in-app ids and 2 sub ids with limit 2 give 3 and 1 batches. Query 0 sends 2 and 2 ids,
        // query 1 sends 2 in-app ids, and query 2 sends 1 in-app id, both with no sub ids.
        int count = subItemsList.size() > item2List.size() ? subItemsList.size() : item2List.size();
        final int totalBatches = count;
        // A one-element array lets the anonymous listener advance the index, because locals it
        // captures must be effectively final.
        final int[] batchIndex = {0};
        // The first query is always sent, even when both lists are empty. In that case
        // totalBatches is 0, the index becomes 1, and the listener is notified at once.
        paymentClient.querySkuDetails(getBatch(item2List, 0), getBatch(subItemsList, 0), new PaymentClientQuerySkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(GPCException exception,
                                             List<GPCPaymentClientSkuDetails> skuDetailsList) {
                // fillPrices only changes items whose id matches a returned SKU, so passing both
                // lists covers both halves of this query.
                fillPrices(skuDetailsList, subItems);
                fillPrices(skuDetailsList, items);
                batchIndex[0] += 1;
                // Keep querying batch by batch until every batch has been requested
                if (batchIndex[0] < totalBatches) {
                    // Passing this reuses the same listener object, so batchIndex and totalBatches
                    // carry across every query.
                    paymentClient.querySkuDetails(getBatch(item2List, batchIndex[0]), getBatch(subItemsList,
                                                                                               batchIndex[0]), this);
                } else
                    notifyComposed(GPCException.noneException(), listener, subItems, items);
            }
        });
    }

    private void fillPrices(List<GPCPaymentClientSkuDetails> skuDetailsList, List<GPCGameItem> cards) {
        if (cards != null) {
            // Every card is scanned for each SKU, so one SKU updates all cards with that id; the
            // work grows as SKUs times cards.
            for (GPCPaymentClientSkuDetails skuDetails : skuDetailsList) {
                LogUtils.i(TAG, "SkuDetails ID:" + skuDetails.getSku() + ", Price:" + skuDetails.getPrice() + ", Currency Code:" + skuDetails.getPriceCurrencyCode() + ", OriginalPrice\uff1a " + skuDetails.getOriginalPrice());
                for (GPCGameItem card : cards) {
                    fillThirdPlatformPrice(skuDetails, card);
                }
            }
        }
    }

    private void fillThirdPlatformPrice(GPCPaymentClientSkuDetails skuDetails, GPCGameItem card) {
        // Any exception, such as a NullPointerException from a missing purchase, is caught per
        // card. One bad item is logged and the remaining cards are still priced.
        try {
            if (TextUtils.equals(card.getId().toString(), skuDetails.getSku())) {
                card.getPurchase().setGooglePlayPriceAmountMicros(skuDetails.getPriceAmountMicros());
                card.getPurchase().setThirdPlatformCurrencyPrice(skuDetails.getPrice());
                card.getPurchase().setThirdPlatformPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                card.getPurchase().setThirdPlatformOriginalCurrencyPrice(skuDetails.getOriginalPrice());
                // Pricing is optional per item; when it is present, it builds its in-store price
                // from the same SKU details.
                if (card.getPricing() != null)
                    card.getPricing().createInStorePrice(skuDetails);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "fillThirdPlatformPrice", e);
        }
    }

    private void notifyComposed(GPCException error,
                                GPCPaymentCardsComposedListener listener,
                                List<GPCGameItem> subItems,
                                List<GPCGameItem> items) {
        // With a null listener the composed result is simply not delivered.
        if (listener != null) listener.onPaymentCardsComposed(error, subItems, items);
    }

    public void destroy() {
        if (paymentClient != null) {
            LogUtils.i(TAG, "IGGPaymentItemsComposer destroy:" + paymentClient);
            paymentClient.destroy();
        }
    }

    public interface GPCPaymentCardsComposedListener {
        void onPaymentCardsComposed(GPCException error, List<GPCGameItem> cards, List<GPCGameItem> subCards);
    }

    @Override
    public void onInitialized(GPCException result) {

    }

    /**
     * Example: 7 ids with limit 3 give listCount 7/3+1 = 3 and batches of indexes 0-2, 3-5 and 6,
     * while 6 ids give exactly 2 full batches. Null or empty input returns an empty list.
     */
    private List<List<String>> splitIntoBatches(List<String> items) {
        List<List<String>> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            LogUtils.d(TAG, "Total size:" + items.size() + ",loadItemLimit:" + loadItemLimit);
            int listCount;
            if (items.size() % loadItemLimit == 0) {
                listCount = items.size() / loadItemLimit;
            } else {
                listCount = items.size() / loadItemLimit + 1;
            }
            LogUtils.d(TAG, "listCount:" + listCount);
            for (int i = 0; i < listCount; i++) {
                List<String> sublist = new ArrayList<>();
                for (int j = 0; j < loadItemLimit; j++) {
                    // This bound trims the last batch, so only the final batch can be shorter than
                    // loadItemLimit.
                    if (loadItemLimit * i + j < items.size()) {
                        LogUtils.d(TAG, "items index:" + (loadItemLimit * i + j));
                        LogUtils.d(TAG, "items id:" + items.get(loadItemLimit * i + j));
                        sublist.add(items.get(loadItemLimit * i + j));
                    }
                }
                list.add(sublist);
            }
        }
        return list;
    }

    /**
     * Returns a new list, empty when index is past the end, so the shorter side still yields a
     * list to query with.
     */
    private List<String> getBatch(List<List<String>> items, int index) {
        List<String> subList = new ArrayList<>();
        if (index < items.size()) {
            subList.addAll(items.get(index));
        }
        return subList;
    }
}
