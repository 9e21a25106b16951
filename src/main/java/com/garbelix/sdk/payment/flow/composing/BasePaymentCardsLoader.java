/*
 * Loads a game's purchasable items and the player's purchase limit through the payment service and
 * reports them as one Result. A subclass's loadItems calls the service with the wrapper from
 * createResultListener. GPCServiceResultListener sorts the service's outcome into success or one
 * of three error kinds by numeric error code. Each service callback reaches the caller's listener
 * once: on error it passes a mapped exception and a null Result, otherwise no error and a Result
 * built from copies of the service's lists.
 */
package com.garbelix.sdk.payment.flow.composing;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.bean.PurchaseLimitInfo;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;

public abstract class BasePaymentCardsLoader {
    private static final String TAG = "BasePaymentCardsLoader";

    protected PaymentService service;
    protected String gameId;
    protected String playerId;

    public BasePaymentCardsLoader(String gameId,String playerId) {
        // The service comes from the factory once, at construction, and subclasses use it through
        // the protected field.
        service = PaymentFactory.getPaymentService();
        this.gameId = gameId;
        this.playerId = playerId;
    }

    public abstract void loadItems(GPCPaymentCardsLoadedListener listener);

    /**
     * Each service error is wrapped in a new exception with its own fixed code pair, and the
     * service error is kept as the underlying cause. Callers therefore see one code per error kind
     * rather than the raw service code.
     */
    protected GPCServiceResultListener createResultListener(final GPCPaymentCardsLoadedListener listener) {
        return new GPCServiceResultListener() {
            @Override
            public void onNetError(GPCException netError) {
                listener.onPaymentCardsLoaded(GPCException.exception("120102", "32")
                        .underlyingException(netError), null);
            }

            @Override
            public void onResponseDataError(GPCException dataError) {
                listener.onPaymentCardsLoaded(GPCException.exception("120103", "20")
                        .underlyingException(dataError), null);
            }

            @Override
            public void onUnknownError(GPCException unknownError) {
                listener.onPaymentCardsLoaded(GPCException.exception("120101", "20")
                        .underlyingException(unknownError), null);
            }

            @Override
            public void onFinish(PurchaseLimitInfo result) {
                // The list structures are copied into new ArrayLists, so changing the Result's
                // lists leaves the PurchaseLimitInfo's lists alone; the GPCGameItem objects
                // themselves are shared.
                listener.onPaymentCardsLoaded(GPCException.noneException(),
                        new Result(new ArrayList<GPCGameItem>(result.getItems()), new ArrayList<GPCGameItem>(result.getExtraItems()), result.getPurchaseLimit()));
            }
        };
    }

    protected static abstract class GPCServiceResultListener implements PaymentItemsAndUserLimitListener {
        @Override
        public void onPaymentItemsLoadFinished(GPCException error, PurchaseLimitInfo result) {
            // Errors return early, so onFinish only runs when the service reports no error.
            if (error.isOccurred()) {
                dispatchError(error);
                return;
            }

            onFinish(result);
        }

        private void dispatchError(GPCException error) {
            // If the code cannot be read as an integer, the exception is logged and errorCode
            // stays 0, which sends the error to onUnknownError.
            int errorCode = 0;
            try {
                errorCode = error.getCodeInteger();
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            // For example, 6000 goes to onNetError and the caller receives the 120102 exception,
            // and 5001 goes to onResponseDataError. Any other value, including 0, goes to
            // onUnknownError.
            if (errorCode == 4000 || errorCode == 6000) {
                onNetError(error);
            } else if (errorCode == 5000 || errorCode == 5001) {
                onResponseDataError(error);
            } else {
                onUnknownError(error);
            }
        }

        public abstract void onFinish(PurchaseLimitInfo result);

        public abstract void onNetError(GPCException netError);

        public abstract void onResponseDataError(GPCException dataError);

        public abstract void onUnknownError(GPCException error);
    }

    /**
     * The result is null whenever error reports an occurred exception, and non-null only alongside
     * the none exception.
     */
    public interface GPCPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(GPCException error, Result result);
    }

    public static class Result {
        private ArrayList<GPCGameItem> items;
        private ArrayList<GPCGameItem> subItems;
        private int purchaseLimit;

        public Result(ArrayList<GPCGameItem> items, ArrayList<GPCGameItem> subItems,int purchaseLimit) {
            this.subItems = items;
            this.items = subItems;
            this.purchaseLimit = purchaseLimit;
        }

        public ArrayList<GPCGameItem> getIGGGameSubItems() {
            return subItems;
        }

        public ArrayList<GPCGameItem> getIGGGameItems() {
            return items;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }
    }
}
