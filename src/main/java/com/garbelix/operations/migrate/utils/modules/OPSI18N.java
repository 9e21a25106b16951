/*
 * Lifecycle module whose hooks all do nothing; its only behaviour is add, which forwards a game id
 * and a language code to I18NHelper.forceI18N.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.migrate.Configuration;

public class OPSI18N implements Module {
    /**
     * Holds no state of its own, so the outcome depends only on I18NHelper, not on which lifecycle
     * stage has run.
     */
    public void add(String gameId, String languageCode) {
        I18NHelper.forceI18N(gameId, languageCode);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onGameIdChange(String oldId, String newId) {

    }

    @Override
    public void onIGXIdChange(String oldId, String newId) {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {

    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }
}
