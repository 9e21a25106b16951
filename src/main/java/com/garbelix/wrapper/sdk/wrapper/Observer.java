/*
 * Receiver of named string events, answering by return value or listener.
 */
package com.garbelix.wrapper.sdk.wrapper;

public interface Observer {
    String onNotification(String eventName, String data);
    void onNotification(String eventName, String data, OnCompleteListener onCompleteListener);
}
