/*
 * Receives the string response once an event's handling finishes.
 */
package com.brimelix.emulator;

public interface OnCompleteListener {
    void onComplete(String data);
}
