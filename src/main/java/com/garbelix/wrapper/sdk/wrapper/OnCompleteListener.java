/*
 * Callback that carries an asynchronous string result back to the caller.
 */
package com.garbelix.wrapper.sdk.wrapper;

public interface OnCompleteListener {

    void onComplete(String data);

}
