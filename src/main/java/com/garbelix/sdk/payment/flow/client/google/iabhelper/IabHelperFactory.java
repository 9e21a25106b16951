/*
 * Builds a new IabHelper on each call and binds it to the billing service of the store chosen by
 * paymentType. It also sets the helper's context, the verification key from the shared
 * configuration and debug logging. Callers start the helper's setup themselves.
 */
package com.garbelix.sdk.payment.flow.client.google.iabhelper;

import android.content.Context;
import android.content.Intent;

import com.android.trivialdrives.util.IabHelper;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.wrapper.sdk.GPCSDKConstant;

public class IabHelperFactory {

    public static IabHelper createHelper(Context context, GPCSDKConstant.PaymentType paymentType) {
        IabHelper helper = new IabHelper();
        // Used only by the default branch, which binds the same action and package as GOOGLE_PLAY.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        switch (paymentType) {
            case GOOGLE_PLAY:
                Intent intent1 = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent1.setPackage("com.android.vending");
                helper.setServiceIntent(intent1);
                break;
            case BAZAAR:
                // BAZAAR binds its own billing action and package in place of the Google Play
                // service.
                Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
                intent.setPackage("com.farsitel.bazaar");
                helper.setServiceIntent(intent);
                break;
            default:
                helper.setServiceIntent(serviceIntent);
                break;
        }
        helper.setContext(context);
        // Reads the payment key from the shared configuration each time a helper is created and
        // passes it as the helper's Base64 signature key.
        helper.setSignatureBase64(GPCConfigurationManager.sharedInstance().configuration().getPaymentKey());
        // Debug logging is turned on for every helper built here.
        helper.enableDebugLogging(true);
        return helper;
    }

}
