/*
 * Callback receiving an event name, string payload and completion listener.
 */
package com.brimelix.emulator;

public interface Observer {
    void onNotification(String eventName,String data,OnCompleteListener onCompleteListener);
}
