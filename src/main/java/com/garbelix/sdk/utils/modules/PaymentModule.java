/*
 * Registers a module named "PaymentModule" through ModuleTarget, with every Module lifecycle and
 * ID-change callback left empty, so the module does nothing at init, on session, IGX or game ID
 * changes, or on destroy.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.operations.migrate.utils.modules.annotation.ModuleTarget;

@ModuleTarget("PaymentModule")
public class PaymentModule implements Module {
    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }

    @Override
    public void onIGXIdChange(String oldId, String newId) {

    }

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }

    @Override
    public void onDestroy() {

    }
}
