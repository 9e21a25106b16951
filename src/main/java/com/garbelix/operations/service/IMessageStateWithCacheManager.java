/*
 * Takes the same update parameters as IMessageStateManager, but sends the result to an
 * OnUpdateResultWithCacheCallback.
 */
package com.garbelix.operations.service;

public interface IMessageStateWithCacheManager<T> {
    void updateWithCache(final String gameId, final String includeLevel, final String changeState,final OnUpdateResultWithCacheCallback<T> callback);

}
