/*
 * Contract for updating a game's message state and reporting through a typed callback.
 */
package com.garbelix.operations.service;

public interface IMessageStateManager<T> {

    void update(final String gameId,String includeLevel, String changeState, final OnUpdateResultCallback<T> callback);


}
