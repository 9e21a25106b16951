package com.garbelix.sdk.payment.utils;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.operations.migrate.utils.common.I18N;

/**
 * The payment configuration singleton.
 */
public class PaymentConfiguration implements PaymentLocalize {
    private static PaymentConfiguration instance;

    /**
     * The Payment configuration.
     */
    protected PaymentConfiguration() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static PaymentConfiguration getInstance() {
        if (instance == null) {
            instance = new PaymentConfiguration();
        }
        return instance;
    }

    /**
     * Reset.
     */
    public static void reset() {
        // The next getInstance() builds a fresh instance with default values, dropping any text or
        // flag set before.
        instance = null;
    }

    /**
     * Text of the default price tag shown for a game item.
     */
    protected String gameItemDefaultPriceTagText;
    /**
     * Whether the standard price is preferred on failover instead of the default price tag.
     */
    protected boolean preferStandardPriceWhenFailover = false;

    /**
     * Returns the configured default price tag text, or the localized "buy" text when none is set.
     *
     * @return the game item default price tag text
     */
    @Override
    public synchronized String getGameItemDefaultPriceTagText() {
        // Null or empty configured text falls back to the localized "buy" text for the current
        // game, looked up on every call rather than cached.
        if (!TextUtils.isEmpty(gameItemDefaultPriceTagText)) {
            return gameItemDefaultPriceTagText;
        }
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        return I18N.getText(gameId, "buy");
    }


    /**
     * Whether the standard price is preferred on failover instead of the default price tag.
     *
     * @return the boolean
     */
    @Override
    public synchronized boolean getPreferStandardPriceWhenFailover() {
        return preferStandardPriceWhenFailover;
    }


    /**
     * Sets game item default price tag text.
     *
     * @param gameItemDefaultPriceTagText the game item default price tag text
     */
    public synchronized void setGameItemDefaultPriceTagText(String gameItemDefaultPriceTagText) {
        this.gameItemDefaultPriceTagText = gameItemDefaultPriceTagText;
    }

    /**
     * Sets prefer standard price when failover.
     *
     * @param preferStandardPriceWhenFailover the prefer standard price when failover
     */
    public synchronized void setPreferStandardPriceWhenFailover(boolean preferStandardPriceWhenFailover) {
        this.preferStandardPriceWhenFailover = preferStandardPriceWhenFailover;
    }
}
