package com.garbelix.sdk.payment;

import android.util.Base64;

import com.android.trivialdrives.util.Purchase;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the payment tests share: a store purchase signed with a key pair made here (whose public key the
 * test sets as the configuration's payment key), and a purchase listener that records what it is told.
 */
public final class PaymentTestSupport {

    /** Makes a key pair, sets its public key as the Google payment key; returns the pair to sign with. */
    public static KeyPair paymentKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        GPCConfigurationManager.sharedInstance().configuration()
                .setPaymentKey(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        return pair;
    }

    /** An in-app purchase of productId as the store hands it over, signed with keys. */
    public static Purchase purchase(KeyPair keys, String itemType, String productId, String token) throws Exception {
        String json = new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.brateno")
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes());
        return new Purchase(itemType, json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    /** Records each callback as "name:code". */
    public static class Recorder implements GPCPayment.GPCPurchaseListener {
        public final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException e, String productId) {
            events.add("pending:" + e.getCode());
        }

        @Override
        public void onGPCPurchaseFailed(GPCException e, GPCPayment.GPCPurchaseFailureType type, GPCPaymentClientPurchase purchase) {
            events.add("failed:" + type);
        }

        @Override
        public void onGPCPurchaseFinished(GPCException e, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult result) {
            events.add("finished:" + purchase.getSku());
        }

        @Override
        public void onGPCPurchasePreparingFinished(GPCException e) {
            events.add("prepared:" + e.getCode());
        }

        @Override
        public void onGPCPurchaseStartingFinished(GPCException e) {
            events.add("started:" + e.getCode());
        }

        @Override
        public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gameItem) {
            events.add("recurring");
        }
    }

    private PaymentTestSupport() {
    }
}
