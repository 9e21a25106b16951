/*
 * Process-wide entry point that owns one observer registry and one EmulatorWrapper, created
 * eagerly with the single instance. register subscribes that wrapper to both of its event names,
 * and call forwards an event to the registry. Until register runs, call finds no observers and no
 * reply is sent.
 */
package com.brimelix.emulator;

import com.garbelix.jarvis.emulator.EmulatorManager;
import com.brimelix.emulator.impl.EmulatorWrapper;

public class WrapperRegisterCenter {
    private WrapperObserver wrapperObserver;
    private EmulatorWrapper emulatorWrapper;
    public static boolean sDebug = false;
    private static final WrapperRegisterCenter sInstance = new WrapperRegisterCenter();

    private WrapperRegisterCenter() {
        wrapperObserver = new WrapperObserver();
        emulatorWrapper = new EmulatorWrapper();
    }

    public static WrapperRegisterCenter getInstance() {
        return sInstance;
    }

    public void register() {
        wrapperObserver.addObserver(EmulatorWrapper.GET_EMULATOR_RESULT, emulatorWrapper);
        wrapperObserver.addObserver(EmulatorWrapper.SET_EMULATOR_DEBUG, emulatorWrapper);
    }

    public void unregister() {
        wrapperObserver.removeObserver(EmulatorWrapper.GET_EMULATOR_RESULT, emulatorWrapper);
        wrapperObserver.removeObserver(EmulatorWrapper.SET_EMULATOR_DEBUG, emulatorWrapper);
    }

    public void call(String eventName, String data, OnCompleteListener onCompleteListener) {
        wrapperObserver.notify(eventName, data, onCompleteListener);
    }

    /**
     * Sets the local flag and EmulatorManager's debug flag together, whether or not register has
     * run.
     */
    public static void setDebug(boolean isDebug) {
        sDebug = isDebug;
        EmulatorManager.setDebug(isDebug);
    }
}
