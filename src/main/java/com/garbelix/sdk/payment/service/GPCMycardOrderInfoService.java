/*
 * Loads a game item list and an order serial through a GPCPaymentService kept in the
 * paymentService field, then turns the raw results into listener calls. loadPaymentItems creates a
 * new service on every call and replaces the field. The serial methods create one only while the
 * field is still null, so they otherwise reuse the service from the last item load. An item
 * response with a nonzero error.code, or one that fails to parse, ends with an error and null
 * items. Serial results never carry an exception; a missing serial reaches the listener as an
 * empty string.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyCard 游戏商品訂購流水號 - 後台訂購流水資訊 Service
 */
@Deprecated
public class GPCMycardOrderInfoService {

    private static final String TAG = "GPCMycardOrderInfoService";

    /**
     * 後台訂購流水號 - 取得遊戲商品清單
     *
     * @param listener 商品清單回調
     */
    public void loadPaymentItems(String customerId, String productType, final PaymentItemsListener listener) {

        // Replaces any service left by an earlier call.
        this.paymentService = new GPCPaymentService();
        this.paymentService.loadPaymentItems(customerId, productType, new GPCPaymentService.PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(GPCException exception, String itemsJSONString) {
                // A transport error is passed through unchanged with null items, and the response
                // string is never parsed.
                if (exception.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(exception, null);
                    return;
                }

                List<GPCGameItem> items = new ArrayList<GPCGameItem>();
                JSONArray itemsJSONArray;
                try {
                    JSONObject responseJSONObj = new JSONObject(itemsJSONString);

                    // Any code other than 0 becomes an exception whose code is its decimal text;
                    // for example, 3 gives "3".
                    int code = responseJSONObj.getJSONObject("error").getInt("code");
                    if (code != 0) {
                        listener.onPaymentItemsLoadFinished(GPCException.exception("" + code), null);
                        return;
                    }

                    JSONObject itemsJSONObj = responseJSONObj.getJSONObject("data");
                    // card_data is read with getString and that text is parsed again as a JSON
                    // array.
                    itemsJSONArray = new JSONArray(itemsJSONObj.getString("card_data"));

                    for (int i = 0; i < itemsJSONArray.length(); i++) {
                        JSONObject itemJSONObj = itemsJSONArray.getJSONObject(i);
                        items.add(GPCGameItem.createFromJSON(itemJSONObj));
                    }
                } catch (JSONException ex) {
                    LogUtils.e(TAG, "", ex);
                    listener.onPaymentItemsLoadFinished(GPCExceptionUtils.instantiatedException("120101", "10", 301), null);
                    return;
                }

                // On success the original, non-occurred exception is passed along with the list,
                // which is empty when card_data has no entries.
                listener.onPaymentItemsLoadFinished(exception, items);
            }
        });
    }

    /**
     * 後台訂購流水號 - 取得購物車流水號
     *
     * @param listener 流水號回調
     */
    public void loadOrdersSerial(String customerId, String isRecurring, int price, int amount, String extendInfo, final PaymentItemsOrdersSerialListener listener) {
        // Same request with empty product keys and product details.
        this.loadOrdersSerialDetailed(customerId, isRecurring, price, amount, "", "", extendInfo, listener);
    }

    /**
     * 後台訂購流水號 - 取得購物車流水號
     *
     * @param listener 流水號回調，失敗時回傳空字串
     */
    public void loadOrdersSerialDetailed(String customerId, String isRecurring, int price, int amount, String productKeys, String productDetails, String extendInfo, final PaymentItemsOrdersSerialListener listener) {
        if (this.paymentService == null) {
            this.paymentService = new GPCPaymentService();
        }
        // The fifth argument is always an empty string here.
        this.paymentService.getProductOrderSerial(customerId, isRecurring, price, amount, "", productKeys, productDetails, extendInfo, new GPCPaymentService.PaymentItemsOrdersSerialListener() {
            @Override
            public void onPaymentItemsOrdersSerialFinished(GPCException mycardOrderInfoServiceException, String serial) {
                // The exception is ignored, so a failure reaches the listener only as an empty
                // serial, never as null.
                listener.onPaymentItemsOrdersSerialFinished(serial == null ? "" : serial);
            }
        });
    }

    private GPCPaymentService paymentService;

    //
    // Listener
    //

    public interface PaymentItemsListener {

        /**
         * 取得商品清單結果
         *
         * @param exception
         * @param items
         */
        public void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> items);
    }

    public interface PaymentItemsOrdersSerialListener {

        /**
         * 取得購物車序號
         *
         * @param orderSerial
         */
        public void onPaymentItemsOrdersSerialFinished(String orderSerial);
    }

}
