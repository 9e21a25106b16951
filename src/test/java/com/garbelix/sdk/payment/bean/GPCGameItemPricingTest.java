package com.garbelix.sdk.payment.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Price tags of an item from the card list, and the currency picked from the device's country. */
@RunWith(RobolectricTestRunner.class)
public class GPCGameItemPricingTest {

    private static GPCGameItem item() throws Exception {
        return GPCGameItem.createFromJsonV2(new JSONObject().put("id", 1001).put("name", "100 Gems").put("point", 100)
                .put("category", 11).put("type", 0).put("price_cfg", new JSONObject().put("USD", 0.99).put("CNY", 6)));
    }

    @Test
    public void standardPriceTagPerCurrency() throws Exception {
        PaymentConfiguration.reset();
        PaymentConfiguration.getInstance().setGameItemDefaultPriceTagText("Buy");
        GPCGameItem item = item();
        assertEquals(11, item.getCategory());
        assertEquals("$0.99", item.getPricing().getStandardPriceTag("USD").getText());
        assertEquals("6.0 元", item.getPricing().getStandardPriceTag("CNY").getText());
        // no price in that currency: the default text
        assertEquals("Buy", item.getPricing().getStandardPriceTag("JPY").getText());
        assertFalse(item.getPricing().isInStorePriceAvailable());
    }

    @Test
    public void currencyFollowsTheSimCountry() {
        ModulesManager.setContext(RuntimeEnvironment.getApplication());
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("tw");
        GPCCurrency.Currency currency = GPCCurrency.detectByCountry(GPCCurrency.Currency.USD);
        assertEquals(GPCCurrency.Currency.TWD, currency);
        assertEquals("NT$", GPCCurrency.getDisplayName(currency));
        shadowOf(tm).setSimCountryIso("zz");
        assertEquals(GPCCurrency.Currency.USD, GPCCurrency.detectByCountry(GPCCurrency.Currency.USD));
    }
}
