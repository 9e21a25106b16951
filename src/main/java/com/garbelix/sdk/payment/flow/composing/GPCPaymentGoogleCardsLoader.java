/*
 * Loads items like the other loader, but passes null and false as the service's third and fourth
 * arguments. Results still go through the base class's listener mapping.
 */
package com.garbelix.sdk.payment.flow.composing;

public class GPCPaymentGoogleCardsLoader extends BasePaymentCardsLoader {

    public GPCPaymentGoogleCardsLoader(String gameId,String playerId) {
        super(gameId,playerId);
    }

    @Override
    public void loadItems(GPCPaymentCardsLoadedListener listener) {
        service.loadItemsAndUserLimit(gameId,
                                      playerId,
                                      null,
                                      false,
                                      createResultListener(listener));
    }

}
