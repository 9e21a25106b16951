/*
 * Loads items through the base flow, calling the payment service with an empty string and true as
 * its third and fourth arguments. Results and errors reach the listener through the base class's
 * mapping.
 */
package com.garbelix.sdk.payment.flow.composing;

public class GPCPaymentCardsLoader extends BasePaymentCardsLoader {

    private static final String TAG = "PaymentCardsLoader";

    public GPCPaymentCardsLoader(String gameId,String playerId) {
        super(gameId,playerId);
    }

    @Override
    public void loadItems(final GPCPaymentCardsLoadedListener listener) {
        service.loadItemsAndUserLimit(gameId,
                                      playerId,
                                      "",
                                      true,
                                      createResultListener(listener));
    }

}
