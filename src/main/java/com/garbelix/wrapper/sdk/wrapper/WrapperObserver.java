/*
 * Keeps, per event name, an ordered list of observers and dispatches calls to them. Registration
 * ignores a repeat of the same observer for the same name, and removal leaves the name's list in
 * place even when it becomes empty. Asynchronous dispatch reaches every observer registered for
 * the name, while synchronous dispatch asks only the first one.
 */
package com.garbelix.wrapper.sdk.wrapper;

import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WrapperObserver {

    private final String TAG = "WrapperRegisterCenter";

    /**
     * Maps event name to observers in registration order; a key, once created, is never removed.
     */
    private final HashMap<String, List<Observer>> observers = new HashMap<>();

    public void addObserver(String eventName, Observer observer) {
        LogUtils.d(TAG, "addObserver$eventName:" + eventName + " —— observer:" + observer.toString());
        if(!observers.containsKey(eventName)) {
            LogUtils.d(TAG, "addObserver$eventName: current event not exist");
            observers.put(eventName, new ArrayList<>());
        }

        // contains uses equals, so an observer equal to one already present is not added twice.
        if(!observers.get(eventName).contains(observer)) {
            LogUtils.d(TAG, "addObserver$eventName: current event not contain the observer");
            observers.get(eventName).add(observer);
        }
    }

    public void removeObserver(String eventName, Observer observer) {
        if(!observers.containsKey(eventName)) {
            LogUtils.d(TAG, "removeObserver$eventName: current event not exist");
            return;
        }
        LogUtils.d(TAG, "removeObserver$eventName:" + eventName + "observer:" + observer.toString());

        if(observers.get(eventName).contains(observer)) {
            LogUtils.d(TAG, "removeObserver$eventName: current event not contains observer");
            observers.get(eventName).remove(observer);
        }
    }

    public void notify(String eventName, String data, OnCompleteListener onCompleteListener) {
        if(!observers.containsKey(eventName)) {
            LogUtils.d(TAG, "notify$eventName: current event not exist");
        }

        final List<Observer> list = observers.get(eventName);
        if(list == null) {
            LogUtils.d(TAG, "notify$eventName: current observers empty");
            return;
        }

        // Iterates over a copy so an observer may add or remove observers during dispatch without
        // disturbing this loop.
        for(Observer observer: new ArrayList<>(list)) {
            observer.onNotification(eventName, data, onCompleteListener);
        }
    }

    public String notify(String eventName, String data) {
        if(!observers.containsKey(eventName)) {
            LogUtils.d(TAG, "notify$eventName: current event not exist");
        }

        final List<Observer> list = observers.get(eventName);
        // An unknown name yields an empty string; a name whose observers were all removed still
        // has an empty list and ends with the same empty string below.
        if(list == null) {
            LogUtils.d(TAG, "notify$eventName: current observers empty");
            return "";
        }

        // Only the first registered observer answers a synchronous call
        Iterator<Observer> iterator = list.iterator();
        if(iterator.hasNext()) {
            return iterator.next().onNotification(eventName, data);
        }

        return "";
    }
}
