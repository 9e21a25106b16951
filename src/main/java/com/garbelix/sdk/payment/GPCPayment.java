/*
 * Wraps a payment flow for an Android activity behind one facade: constructors choose a payment
 * type, game id and user id and build a PaymentFlow. Item queries go through a cached
 * GPCPaymentItemsLoadingManager, which is rebuilt only when the user id, channel name or product
 * id list changes. Purchase calls and activity results go straight to the PaymentFlow, and its
 * state callbacks are logged and then relayed to the caller's GPCPurchaseListener. Callers
 * construct an instance, call initialize with a listener, then load items or pay, and call destroy
 * to tear down both the flow and any loading manager. Each construction also overwrites the static
 * PaymentClient.installationCore flag and resets the shared PaymentConfiguration.
 */
package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.operations.migrate.account.SessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.flow.PaymentFlow;
import com.garbelix.sdk.payment.flow.client.PaymentClient;
import com.garbelix.sdk.payment.flow.composing.GPCPaymentItemsLoadingManager;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.sdk.payment.flow.listener.IGPCPurchaseStateListener;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GPCPayment implements IGPCPayment {

    private static final String TAG = "GPCPayment";

    /**
     * constrcutor
     *
     * @param activity        Activity
     * @param paymentType     PaymentType
     * @param gameId          gameId
     * @param IGXId           IgxId
     * @param intallationCore
     */
    public GPCPayment(Activity activity, GPCSDKConstant.PaymentType paymentType, String gameId, String IGXId, boolean intallationCore) {
        this.activity = activity;
        this.paymentType = paymentType;
        LogUtils.i(TAG, "paymentType:" + paymentType);
        LogUtils.i(TAG, "gameId:" + gameId);
        LogUtils.i(TAG, "IGXID:" + IGXId);
        // Static field, so the value from the most recently constructed instance applies to every
        // PaymentClient user, not only to this one.
        PaymentClient.installationCore=intallationCore;
        // The flow keeps its own game id and user id; getGameId, getIGGID and their setters all
        // read or write the flow rather than fields of this class.
        this.paymentFlow = new PaymentFlow(activity, paymentType, gameId, IGXId);
        // Runs on every construction, so call setGameItemDefaultPriceTagText and
        // setPreferStandardPriceWhenFailover after the instance is built, so that the reset comes
        // first.
        PaymentConfiguration.reset();// reset once at initialization
    }

    /**
     * GPCPayment constructor.
     *
     * @param activity        Activity
     * @param gameId          gameId
     * @param IGXId           IgxId
     * @param intallationCore
     */
    public GPCPayment(Activity activity, String gameId, String IGXId, boolean intallationCore) {
        // Defaults to the Google Play payment type and passes the caller's installationCore flag
        // through.
        this(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, gameId, IGXId, intallationCore);
    }

    /**
     * GPCPayment constructor.
     *
     * @param activity Activity
     */
    public GPCPayment(Activity activity) {
        // Takes the game id from the shared configuration and the user id from the current session
        // at construction time, so a later login is only seen after setIGGID; installationCore is
        // false.
        this(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY,
                GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                SessionManager.sharedInstance().currentSession().getUserId(), false);
    }

    /**
     * Same lookups as the Activity-only constructor, but with a caller-chosen payment type.
     */
    public GPCPayment(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        this(activity, paymentType,
                GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                SessionManager.sharedInstance().currentSession().getUserId(), false);
    }

    /**
     * previous IGXID
     */
    protected String previousIggid = "";

    /**
     * channel and productId list of the previous load
     */
    protected String previousChannelName = "";
    /**
     * Together with previousIggid and previousChannelName this forms the key of the cached
     * itemsLoadingManager. Null means no list was given, which does not equal an empty list. The
     * caller's list reference is stored as it is.
     */
    protected List<String> previousProductIdList = null;

    /**
     * activity
     */
    protected Activity activity = null;

    /**
     * PaymentType
     */
    protected GPCSDKConstant.PaymentType paymentType = null;

    /**
     * GPCPaymentItemsLoadingManager
     */
    protected GPCPaymentItemsLoadingManager itemsLoadingManager;
    /**
     * 是否获取第三方价格 true - get; false - not get.
     */
    protected boolean thirdPlatformPrice = true;
    /**
     * PaymentFlow
     */
    protected PaymentFlow paymentFlow;

    /**
     * initialize the payment flow with a purchase listener.
     *
     * @param listener GPCPurchaseListener
     */
    @Override
    public void initialize(final GPCPurchaseListener listener) {
        LogUtils.i(TAG, "initialize");
        // Each state callback is logged and forwarded to the caller's listener, except the
        // platform-success callback, which is only logged.
        paymentFlow.initialize(new IGPCPurchaseStateListener() {
            @Override
            public void onGPCPurchasePreparingFinished(GPCException e) {
                LogUtils.i(TAG, "PurchasePreparingFinished:" + e.getCode());
                listener.onGPCPurchasePreparingFinished(e);
            }

            @Override
            public void onGPCPurchaseStartingFinished(GPCException e) {
                LogUtils.i(TAG, "PurchaseStartingFinished:" + e.getCode());
                listener.onGPCPurchaseStartingFinished(e);
            }

            @Override
            public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gameItem) {
                LogUtils.i(TAG, "SubscriptionShouldMakeRecurringPaymentsInstead");
                // The null check only guards the log line; the item is forwarded either way, null
                // included.
                if (gameItem != null) {
                    LogUtils.i(TAG, "gameItem:" + gameItem.getId() + "," + gameItem.getTitle());
                } else {
                    LogUtils.i(TAG, "gameItem is null.");
                }
                listener.onGPCSubscriptionShouldMakeRecurringPaymentsInstead(gameItem);
            }

            @Override
            public void onGPCPurchaseFinished(GPCException e, GPCPaymentClientPurchase clientPurchase, GPCPaymentGatewayResult gatewayResult) {
                LogUtils.i(TAG, "PurchaseFinished:" + e.getCode());
                if (clientPurchase != null) {
                    LogUtils.i(TAG, "PaymentClientPurchase:" + clientPurchase.toString());
                } else {
                    LogUtils.i(TAG, "PaymentClientPurchase is null.");
                }
                // Only the gateway result's IGGID is logged, not the whole object.
                if (gatewayResult != null) {
                    LogUtils.i(TAG, "PaymentGatewayResult:" + gatewayResult.getIGGID());
                } else {
                    LogUtils.i(TAG, "PaymentGatewayResult is null.");
                }
                listener.onGPCPurchaseFinished(e, clientPurchase, gatewayResult);
            }

            @Override
            public void onGPCPurchaseFailed(GPCException e, GPCPurchaseFailureType purchaseFailureType, GPCPaymentClientPurchase clientPurchase) {
                LogUtils.i(TAG, "PurchaseFailed:" + e.getCode());
                if (purchaseFailureType != null) {
                    LogUtils.i(TAG, "PurchaseFailureType:" + purchaseFailureType.name());
                } else {
                    LogUtils.i(TAG, "PurchaseFailureType is null.");
                }
                if (clientPurchase != null) {
                    LogUtils.i(TAG, "PaymentClientPurchase:" + clientPurchase.toString());
                } else {
                    LogUtils.i(TAG, "PaymentClientPurchase is null.");
                }
                listener.onGPCPurchaseFailed(e, purchaseFailureType, clientPurchase);

            }

            @Override
            public void onGPCPurchaseSuccessFromPlatfrom(GPCPaymentClientPurchase clientPurchase) {
                // GPCPurchaseListener has no matching method, so the caller never receives this
                // event; only the log records it.
                LogUtils.i(TAG, "PurchaseSuccessFromPlatfrom");
                if (clientPurchase != null) {
                    LogUtils.i(TAG, "PaymentClientPurchase:" + clientPurchase.toString());
                } else {
                    LogUtils.i(TAG, "PaymentClientPurchase is null.");
                }
            }

            @Override
            public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException e, String ProductId) {
                LogUtils.i(TAG, "PurchaseFailedDueToThePendingPurchaseOfTheSameItem");
                listener.OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(e, ProductId);
            }

        });
    }

    /**
     * destroy the payment flow and the items loading manager.
     */
    @Override
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        // Each part is destroyed only if present; itemsLoadingManager stays null when no load has
        // passed the user id check.
        if (paymentFlow != null) {
            paymentFlow.destroy();
        }
        if (itemsLoadingManager != null) {
            itemsLoadingManager.destroy();
        }
    }

    /**
     * Query game item list.
     *
     * @param listener GPCPaymentItemsListener
     */
    public boolean loadItems(GPCPaymentItemsListener listener) {
        // Passes an empty list, not null, so its cache key differs from a load made through
        // loadItems(channelName, listener), which passes null. Alternating the two rebuilds the
        // manager each time.
        return loadItems(new ArrayList<String>(), listener);
    }

    /**
     * Query game item list.
     *
     * @param productIdList productId list
     * @param listener      GPCPaymentItemsListener
     */
    public boolean loadItems(List<String> productIdList, GPCPaymentItemsListener listener) {
        LogUtils.i(TAG, "loadItems:" + paymentType.getName());
        // Only the Samsung type maps to the samsung channel; every other payment type, Google Play
        // included, uses android.
        if (paymentType == GPCSDKConstant.PaymentType.SAMSUNG) {
            return loadItems("samsung", productIdList, listener);
        } else {
            return loadItems("android", productIdList, listener);
        }
    }

    /**
     * Query game item list.
     *
     * @param channelName channel script
     * @param listener    GPCPaymentItemsListener
     */
    public boolean loadItems(String channelName, GPCPaymentItemsListener listener) {
        // A null list is part of the cache key and is passed to the manager as given.
        return loadItems(channelName, null, listener);
    }

    /**
     * Query game item list.
     *
     * @param channelName   channel script
     * @param productIdList productId list
     * @param listener      GPCPaymentItemsListener
     */
    public boolean loadItems(String channelName, List<String> productIdList, GPCPaymentItemsListener listener) {
        LogUtils.i(TAG, "loadItems channelName:" + channelName);

        // The user id comes from the flow, so setIGGID changes what is checked here.
        String currentIggid = this.getIGGID();
        if (TextUtils.isEmpty(currentIggid)) {
            // With no user id, the listener gets error 120105 with a null item list, and no
            // manager is created or reused.
            listener.onPaymentItemsLoadFinished(GPCExceptionUtils.instantiatedException("120105", "10"), null);
            LogUtils.e(TAG, "IGXID is null, login yet?");
            return false;
        }

        LogUtils.d(TAG, "prevIGXId:" + previousIggid);
        LogUtils.d(TAG, "IGXID:" + currentIggid);

        // Rebuilds only on a key change. previousIggid starts empty and currentIggid is non-empty
        // here, so the first call always creates a manager before it is used below. Example:
        // loading for user A on channel android with [x], then again with a new list equal to [x],
        // reuses the manager, because Objects.equals defers to List.equals, which compares element
        // by element; switching to user B rebuilds it.
        if (!previousIggid.equals(currentIggid) || !TextUtils.equals(previousChannelName, channelName)
                || !Objects.equals(previousProductIdList, productIdList)) {
            previousIggid = currentIggid;
            previousChannelName = channelName;
            previousProductIdList = productIdList;

            // The old manager is destroyed before the field is replaced, so it is not dropped
            // without its own cleanup.
            if (itemsLoadingManager != null) {
                itemsLoadingManager.destroy();
            }
            // Page size is read only on a rebuild, so a changed configuration value takes effect
            // at the next key change.
            int pageSize = GPCConfigurationManager.sharedInstance().configuration().getIapItemsPageSize();
            LogUtils.d(TAG, "IapItemsPageSize:" + pageSize);
            itemsLoadingManager = createItemsLoadingManager(pageSize, currentIggid, channelName, productIdList);
        }
        // Runs for both new and reused keys; the boolean returned is the manager's own answer.
        return itemsLoadingManager.loadItems(listener);
    }

    /**
     * 是否获取第三方价格
     *
     * @param intallCore true - get third platform price; false - not get.
     */
    public void setGetThirdPlatormPrice(boolean intallCore) {
        // Read only when a manager is built, so a change takes effect at the next rebuild and not
        // on a manager already cached.
        thirdPlatformPrice = intallCore;
    }

    /**
     * create PaymentItem ItemsLoadingManager
     *
     * @param pageSize      pageSize
     * @param iggid         iggid
     * @param channelName   channel script
     * @param productIdList productId list
     * @return GPCPaymentItemsLoadingManager
     */
    protected GPCPaymentItemsLoadingManager createItemsLoadingManager(int pageSize, String iggid, String channelName, List<String> productIdList) {
        // Overridable factory called by loadItems on each rebuild; it passes the current
        // thirdPlatformPrice and this instance's paymentType field along with the key values.
        return new GPCPaymentItemsLoadingManager(pageSize, activity, paymentType, iggid, channelName, thirdPlatformPrice, productIdList);
    }

    /**
     * Fraud buy.
     *
     * @param gppsdkProductId GPC product ID
     * @param externalOfferId ExternalOfferId
     * @param payload         GPCPaymentPayload
     */
    @Override
    public void fraudPay(String gppsdkProductId, String externalOfferId, GPCPaymentPayload payload) {

        LogUtils.i(TAG, "fraudPay :" + gppsdkProductId + ", " + externalOfferId);
        // Only logged and forwarded; the payload is not read here.
        this.paymentFlow.fraudPay(gppsdkProductId, externalOfferId, payload);
    }

    /**
     * buy.
     *
     * @param gppsdkProductId GPC product ID
     * @param payload         GPCPaymentPayload
     */
    @Override
    public void pay(String gppsdkProductId, GPCPaymentPayload payload) {
        // payload.toString is called for the log, so a null payload fails here, before the flow is
        // reached; fraudPay does not log its payload.
        LogUtils.i(TAG, "pay :" + gppsdkProductId + ", " + payload.toString());
        this.paymentFlow.pay(gppsdkProductId, payload);
    }

    /**
     * subscribeTo.
     *
     * @param gppsdkProductId GPC product ID
     * @param payload         GPCPaymentPayload
     */
    @Override
    public void subscribeTo(String gppsdkProductId, GPCPaymentPayload payload) {
        // Same logging as pay, so payload must be non-null here as well.
        LogUtils.i(TAG, "subscribeTo :" + gppsdkProductId + ", " + payload.toString());
        this.paymentFlow.subscribeTo(gppsdkProductId, payload);
    }

    /**
     * onActivityResult.
     *
     * @param requestCode - the request code originating this result.
     * @param resultCode  - the result code of this result.
     * @param data        - the data for this result. the data for this result.
     * @return true or false
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult :" + requestCode + ", " + resultCode);
        // The boolean is whatever the flow returns; nothing is decided in this class.
        return this.paymentFlow.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * the payment type.
     *
     * @return PaymentType
     */
    @Override
    public GPCSDKConstant.PaymentType getPaymentType() {
        // Asks the flow rather than the paymentType field. Both come from the same constructor
        // argument, but loadItems and the loading manager use the field.
        return this.paymentFlow.getPaymentType();
    }

    /**
     * activity
     *
     * @return activity
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * game ID.
     *
     * @return game ID
     */
    @Override
    public String getGameId() {
        return this.paymentFlow.getGameId();
    }

    /**
     * set gameId
     *
     * @param gameId game ID
     */
    @Override
    public void setGameId(String gameId) {
        this.paymentFlow.setGameId(gameId);
    }

    /**
     * get IGXId
     *
     * @return IGXId
     */
    @Override
    public String getIGGID() {
        return this.paymentFlow.getIGGID();
    }

    /**
     * set IGXId
     *
     * @param iggid
     */
    @Override
    public void setIGGID(String iggid) {
        this.paymentFlow.setIGGID(iggid);
    }

    /**
     * get purchase limit.
     *
     * @return limit
     * @see GPCPaymentPurchaseLimitation
     * @see GPCSDKConstant
     */
    public int getPurchaseLimit() {
        // Before any load has created a manager, the None limitation value is returned; afterwards
        // the current manager's limit is returned.
        if (itemsLoadingManager == null)
            return GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue();
        else
            return itemsLoadingManager.getPurchaseLimit();
    }

    /**
     * Whether can purchases
     *
     * @return true or false
     */
    @Override
    public boolean isAvailable() {
        // Availability is decided entirely by the flow.
        return paymentFlow.isAvailable();
    }

    /**
     * Callbacks relayed from the flow by initialize; the flow's platform-success event has no
     * counterpart here.
     */
    public interface GPCPurchaseListener {
        void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException e, String productId);

        void onGPCPurchaseFailed(GPCException e, GPCPurchaseFailureType purchaseFailureType, GPCPaymentClientPurchase clientPurchase);

        void onGPCPurchaseFinished(GPCException e, GPCPaymentClientPurchase clientPurchase, GPCPaymentGatewayResult gatewayResult);

        void onGPCPurchasePreparingFinished(GPCException e);

        void onGPCPurchaseStartingFinished(GPCException e);

        void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gameItem);
    }

    /**
     * Gives the load listener a name under this class; it adds no methods of its own.
     */
    public interface GPCPaymentItemsListener extends IGPCLoadItemsListener {
    }

    /**
     * Purchase Failed type
     */
    public enum GPCPurchaseFailureType {

        /**
         * Purchase Failed type:IAB Setup.
         */
        IAB_SETUP,
        /**
         * Purchase Failed type:IAB Purchase.
         */
        IAB_PURCHASE,
        /**
         * Purchase Failed type:Gateway.
         */
        IGG_GATEWAY,
        /**
         * Purchase Failed type:IAB Cancel.
         */
        IAB_CANCELED
    }

    public void setGameItemDefaultPriceTagText(String pricetag) {
        LogUtils.i(TAG, "setGameItemDefaultPriceTagText:" + pricetag);
        // Writes to the shared PaymentConfiguration, so it affects every instance and is subject
        // to the reset that each constructor runs.
        PaymentConfiguration.getInstance().setGameItemDefaultPriceTagText(pricetag);
    }

    public void setPreferStandardPriceWhenFailover(boolean preferStandardPriceWhenFailover) {
        LogUtils.i(TAG, "setPreferStandardPriceWhenFailover:" + preferStandardPriceWhenFailover);
        // Also stored in the shared PaymentConfiguration, so the same ordering after construction
        // applies.
        PaymentConfiguration.getInstance().setPreferStandardPriceWhenFailover(preferStandardPriceWhenFailover);
    }
}
