/*
 * Adapts a BillingManager to the IGPCPaymentClient contract, turning Play Billing purchases,
 * product details and response codes into GPC bean objects and GPCWrapperException results. Setup,
 * purchase and consume each start a call on the manager and store the caller's listener. The
 * manager later answers through the BillingUpdatesListener callbacks, which read the stored
 * listener back, so each callback pairs with the request that stored it. initState and
 * purchaseState control whether setup and purchasing may start again, while consumes are tracked
 * per purchase token. Product-detail lookups run the in-app query and then the subscription query,
 * merging both into one reply.
 */
package com.garbelix.wrapper.sdk.payment.flow.client.google;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.garbelix.wrapper.sdk.error.utils.GPCWrapperExceptionUtils;
import com.garbelix.wrapper.sdk.payment.GPCPayment;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.wrapper.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.wrapper.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.wrapper.sdk.payment.flow.client.google.billing.BillingManager;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientAcknowledgePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientConsumePurchaseListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientInitializeListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientPurchasedListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQueryPurchasesListener;
import com.garbelix.wrapper.sdk.payment.flow.client.listener.GPCPaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.wrapper.util.GPCExcutor;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * init, purchaseFlow and consume are synchronized on this instance, but the manager callbacks that
 * change the same state are not.
 */
public class GoogleBillingPaymentClient implements IGPCPaymentClient, BillingManager.BillingUpdatesListener {

	private static final String TAG = "GBPaymentClient";

	/**
	 * Created on the first init and kept afterwards; every other call reaches it inside a try
	 * block, so calling them before init ends in the catch branch and reports there instead of
	 * throwing.
	 */
	private BillingManager billingManager;
	private Activity activity;

	/**
	 * Setup state: 1 before any init, 2 while connecting, 3 once connected, -1 after a failure;
	 * only 1 and -1 let init start a connection.
	 */
	private int initState = 1;


	// billing 相關
	private int purchaseState = 5;
	/**
	 * Kept so that the asynchronous setup callbacks can answer the caller of the init that started
	 * the connection.
	 */
	private GPCPaymentClientInitializeListener initializedListener;
	private GPCPaymentClientPurchasedListener purchasedListener;

	/**
	 * Product type of the purchase in progress, copied into each converted purchase when the
	 * result arrives; starts as in-app.
	 */
	private String purchaseFlowType = "inapp";

	/**
	 * Pending consumes keyed by purchase token, filled together with the listener map in consume
	 * and emptied together in onConsumeFinished.
	 */
	private ConcurrentHashMap<String, GPCPaymentClientPurchase> consumePurchases;
	private ConcurrentHashMap<String, GPCPaymentClientConsumePurchaseListener> consumePurchaseListeners;

	public GoogleBillingPaymentClient(Activity activity) {
		this.activity = activity;
		this.consumePurchases = new ConcurrentHashMap<>();
		this.consumePurchaseListeners = new ConcurrentHashMap<>();
	}

	@Override
	public synchronized void init(boolean allowNewFeature, GPCPaymentClientInitializeListener listener) {
		// A connected or connecting client is not restarted: the caller is told success at once,
		// even while a connection is still pending, and this listener does not replace the stored
		// one.
		if ( initState == 3 || initState == 2) {
			LogUtils.w(TAG, "Developer Error!");
			onInitialized(listener, GPCWrapperException.noneException());
			return;
		}

		initState = 2;
		initializedListener = listener;

		try {
			// After a failed setup (state -1) the existing manager is reused and only reconnected
			// rather than built again.
			if (billingManager == null) {
				// Create a new ServiceConnection to handle Play Store events
				billingManager = new BillingManager(activity, this);
			} else {
				LogUtils.d(TAG, "billingManager == null, retry  startServiceConnection");
				billingManager.startServiceConnection();
			}
		}catch (Exception e) {
			LogUtils.e(TAG, "init error!", e);
			// A thrown error is reported with the same error code as an asynchronous setup failure
			// in onBillingClientSetupFail.
			initState = -1;
			onInitialized(initializedListener,
						GPCWrapperExceptionUtils.instantiatedGPCException(
						"120303",
						"10",
						GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
		}
	}

	@Override
	public synchronized void purchaseFlow(String skuDetailsData, String purchaseFlowType, String email, String gameServer, String gameRole, int promoVipId, String price, String orderId, String gpcOrderId, String gpcTxnType, GPCPaymentClientPurchasedListener listener) {

		LogUtils.i(TAG, "purchaseFlow billingManager:" + billingManager);

		// State 4 means a flow is running: a second purchase is refused with code -2 until
		// onPurchasesUpdated resets the state to 5.
		if(purchaseState == 4){
			listener.onPurchased(GPCWrapperException.exception("-2"), null);
			return;
		}

		purchaseState = 4;
		// Stored before starting the flow because the result arrives later through
		// onPurchasesUpdated, which reads both fields.
		this.purchaseFlowType = purchaseFlowType;
		purchasedListener = listener;

		try {
			billingManager.initiatePurchaseFlow(skuDetailsData, purchaseFlowType, email, gameServer, gameRole, promoVipId, price, gpcOrderId);
		} catch (Exception e) {
			LogUtils.e(TAG, "purchaseFlow", e);
			// Setting -2 rather than 5 still unblocks later purchases, since only 4 blocks; the
			// error reaches the listener through the same dispatcher as asynchronous results.
			purchaseState = -2;
			onPurchasesUpdated(GPCWrapperExceptionUtils.instantiatedGPCException("120306", "10"), null);
		}
	}


	@Override
	public void queryPurchases(final GPCPaymentClientQueryPurchasesListener listener) {
		LogUtils.i(TAG, "queryPurchases billingManager:" + billingManager);
		try {
			billingManager.queryPurchases(new BillingManager.QueryPurchasesListener() {
				@Override
				public void onQueryPurchasesFinished(List<Purchase> purchasesInApp, List<Purchase> purchasesSubs) {
					// In-app purchases come first in the merged list, each tagged with its own
					// product type; a null list from either query is skipped.
					List<GPCPaymentClientPurchase> result = new ArrayList<>();

					if (purchasesInApp != null){
						result.addAll(convertPurchases("inapp", purchasesInApp));
					}

					if (purchasesSubs != null){
						result.addAll(convertPurchases("subs", purchasesSubs));
					}
					listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), result);
				}
			});
		} catch (Exception e) {
			// Failures still carry the no-error exception, so a null list is the only sign that
			// the query did not run.
			listener.onQueryPurchasesFinished(GPCWrapperException.noneException(), null);
			LogUtils.e(TAG, "queryPurchases!", e);
		}
	}



	@Override
	public void acknowledgePurchase(final GPCPaymentClientPurchase purchase, String developerPayload, final GPCPaymentClientAcknowledgePurchaseListener listener) {
		LogUtils.i(TAG, "acknowledgePurchase billingManager:" + billingManager);
		LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.hashCode());
		LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase);
		LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!:" + purchase.isAcknowledged());

		// An already acknowledged purchase is reported as success without calling the billing
		// service again.
		if(purchase.isAcknowledged()){
			LogUtils.d(TAG, "acknowledge Purchase of isAcknowledged!!");
			listener.onAcknowledgeFinished(GPCWrapperException.noneException());
			return;
		}


		try {
			billingManager.acknowledgePurchaseAsync(purchase.getToken(), developerPayload, new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
					if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
						LogUtils.d(TAG, "acknowledge Purchase(" + purchase.getSku() + ") ok");
						listener.onAcknowledgeFinished(GPCWrapperException.noneException());
					} else {
						LogUtils.d(TAG, "acknowledge Purchase(" + purchase.getSku() + ") fail");
						// The billing response code is passed on as text, e.g. a code of 5 becomes
						// "5", together with the service's debug message.
						listener.onAcknowledgeFinished(GPCWrapperException.exception(billingResult.getResponseCode() + "", billingResult.getDebugMessage()));
					}
				}
			});
		} catch (Exception e) {
			LogUtils.e(TAG, "acknowledgePurchase!!", e);
			listener.onAcknowledgeFinished(GPCWrapperException.exception("-1"));
		}
	}


	@Override
	public synchronized void consume(final GPCPaymentClientPurchase purchase, final String developerPayload, GPCPaymentClientConsumePurchaseListener listener) {
		LogUtils.i(TAG, "consume billingManager:" + billingManager);
		final String token = purchase.getToken();

		// A token already being consumed is ignored: the call returns without invoking this
		// listener, and only the first listener gets the result.
		if (consumePurchases.containsKey(token)) {
			return;
		}
		consumePurchases.put(token, purchase);
		consumePurchaseListeners.put(token, listener);

		try {
			// The outcome comes back through onConsumeFinished with the same token.
			billingManager.consumeAsync(purchase.getToken(), developerPayload);
		} catch (Exception e) {
			LogUtils.e(TAG, "consumeAsync!!", e);
			// Feeding a non-OK code through the normal completion path removes both map entries
			// and reports -1, so the token can be consumed again.
			onConsumeFinished(token, 6);
		}
	}


	@Override
	public void querySkuDetails(List<String> skuList, List<String> subSkuList, final GPCPaymentClientQuerySkuDetailsResponseListener listener){
		LogUtils.i(TAG, "querySkuDetails billingManager 1:" + billingManager);
		// Shared by both tasks: the in-app task appends first and then starts the subscription
		// query, whose task appends its items and answers the listener.
		final List<GPCPaymentClientSkuDetails> retSkuDetailsList = new ArrayList<>();
		QuerySkuDetailsRunnable querySubSkuDetailsEndTask =
				new QuerySkuDetailsRunnable() {
					@Override
					public void run(List<ProductDetails> subSkuDetailsList) {
						if (subSkuDetailsList != null){
							List<GPCPaymentClientSkuDetails> resultDetailList = convertSkuDetails("subs", subSkuDetailsList);
							retSkuDetailsList.addAll(resultDetailList);
						}
						// The reply is always marked as success; a failed query only leaves its
						// products out.
						listener.onSkuDetailsResponse(GPCWrapperException.noneException(), retSkuDetailsList);
					}
				};

		QuerySkuDetailsRunnable queryInAppSkuDetailsTask = new QuerySkuDetailsRunnable() {
			@Override
			public void run(List<ProductDetails> inAppSkuDetailsList) {
				if (inAppSkuDetailsList != null){
					List<GPCPaymentClientSkuDetails> resultDetailList = convertSkuDetails("inapp", inAppSkuDetailsList);
					retSkuDetailsList.addAll(resultDetailList);
				}
				// Started only from the in-app callback, so the two queries run one after the
				// other on the shared list.
				querySkuDetailsAsync("subs", subSkuList, querySubSkuDetailsEndTask);
			}
		};
		querySkuDetailsAsync("inapp", skuList, queryInAppSkuDetailsTask);
	}

	@Override
	public void destroy() {
		LogUtils.i(TAG, "destroy billingManager:" + billingManager);
		// The field and initState are left as they are, so a client that had connected still has
		// state 3 and a later init does not reconnect it.
		if (billingManager != null) {
		    billingManager.destroy();
		}
	}

	private void querySkuDetailsAsync(String skuType, List<String> skuList, final QuerySkuDetailsRunnable executeWhenFinished) {
		LogUtils.i(TAG, "querySkuDetailsAsync billingManager 2:" + billingManager);
		try{

			billingManager.querySkuDetailsAsync(skuType, skuList, new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
					// The BillingResult is not checked; whatever list arrives, including null, is
					// handed to the task, which skips a null list.
					excuteTaskWhenQueryFinished(executeWhenFinished, list);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// A thrown error still runs the follow-up task with null so the chain continues and
			// the listener is answered.
			excuteTaskWhenQueryFinished(executeWhenFinished, null);
		}
	}

	private void excuteTaskWhenQueryFinished(QuerySkuDetailsRunnable executeWhenFinished, List<ProductDetails> skuDetailsList) {
		if (executeWhenFinished != null){
			executeWhenFinished.run(skuDetailsList);
		}
	}

	/**
	 * Continuation for one product-details query; receives null when the query threw.
	 */
	private interface QuerySkuDetailsRunnable {
		void run(List<ProductDetails> skuDetailsList);
	}

    @Override
    public void onBillingClientSetupFinished() {
    	// Set before the notification is posted, so any init arriving afterwards is answered
    	// without reconnecting.
    	initState = 3;
		onInitialized(initializedListener, GPCWrapperException.noneException());
    }

    @Override
    public void onBillingClientSetupFail() {
		LogUtils.i(TAG, "onBillingClientSetupFail ---");
    	// -1 lets the next init try again with the same manager.
    	initState = -1;
    	onInitialized(initializedListener, 
    			GPCWrapperExceptionUtils.instantiatedGPCException(
    					"120303", 
    					"10",
    					GPCPayment.GPCPurchaseFailureType.IAB_SETUP.ordinal()));
    }

	private void onInitialized(final GPCPaymentClientInitializeListener listener, final GPCWrapperException gpcException) {
		try {
			// Listeners are notified through GPCExcutor; if posting throws, the listener is called
			// directly on the current thread so it still hears the result.
			GPCExcutor.instance().execute(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onInitialized(gpcException);
					}
				}
			});
		} catch (Throwable e) {
			if (listener != null) {
				listener.onInitialized(gpcException);
			}
		}
	}

	private void onPurchasesUpdated(GPCWrapperException exception, List<GPCPaymentClientPurchase> purchaseList){
		// Results are dropped when no purchase flow has stored a listener yet.
		if (purchasedListener != null){
			LogUtils.d(TAG, "purchasedListener != null");
			purchasedListener.onPurchased(exception, purchaseList);
		}
	}

    @Override
	public void onConsumeFinished(String token, int responseCode) {
		// Removing the listener first makes a second completion for the same token do nothing.
		final GPCPaymentClientConsumePurchaseListener listener = consumePurchaseListeners.remove(token);
		if (listener != null) {
			final GPCPaymentClientPurchase purchase = consumePurchases.remove(token);
			if (responseCode == BillingResponseCode.OK) {
				listener.onConsumeFinished(GPCWrapperException.noneException(), purchase);
			} else {
				listener.onConsumeFinished(GPCWrapperException.exception("-1"), purchase);
			}
		}	
	}

	@Override
	public void onPurchasesUpdated(int responseCode, String debugMessage, List<Purchase> purchases) {

		if (purchases != null) {
			for (Purchase p: purchases) {
				LogUtils.d(TAG, "Purchase isAcknowledged:" + p.isAcknowledged());
			}
		}

		// An OK code with a null or empty list falls through to the last branch and is reported as
		// an error carrying the OK code as text.
		if (responseCode == BillingResponseCode.OK && purchases != null && purchases.size()>0) {
			LogUtils.d(TAG, "Purchase successful try to post to gpc");
			onPurchasesUpdated(GPCWrapperException.noneException(), convertPurchases(purchaseFlowType, purchases));
		} else if (responseCode == BillingResponseCode.USER_CANCELED) {
			onPurchasesUpdated(GPCWrapperException.exception("-3", "USER_CANCELED"), null);
		}else  {
			onPurchasesUpdated(GPCWrapperException.exception(responseCode + "", debugMessage), null);
		}

		// Reset after every result, whatever its outcome, which reopens purchaseFlow.
		purchaseState = 5;
	}


	private List<GPCPaymentClientPurchase> convertPurchases(String type, List<Purchase> purchases){
		List<GPCPaymentClientPurchase> list = new ArrayList<>();
		String purchaseName = "Purchase";
		for (Purchase purchase: purchases) {
			// getSkus().get(0) throws on a purchase with no products; such an item is logged and
			// left out, so three purchases with one bad item yield a list of two.
			try{

				LogUtils.e(TAG, purchaseName + " " + purchase.hashCode());
				LogUtils.e(TAG, purchaseName + " " + purchase);
				LogUtils.e(TAG, purchaseName + " " + purchase.getSkus().get(0)  + " isAcknowledged:" + purchase.isAcknowledged());
				LogUtils.e(TAG, purchaseName + " DeveloperPayload " + purchase.getDeveloperPayload());

				list.add(new GPCPaymentClientPurchase(type, purchase));
			}catch(Exception e){
				LogUtils.e(TAG, "Convert " + purchaseName, e);
			}
		}


		return list;
	}

	private List<GPCPaymentClientSkuDetails> convertSkuDetails(String type, List<ProductDetails> skuDetails){
		List<GPCPaymentClientSkuDetails> list = new ArrayList<>();
		String skuDetailsName = "SkuDetails";
		for (ProductDetails skuDetail: skuDetails) {
			// Same per-item handling as convertPurchases: a product that fails to wrap is dropped
			// and the rest are kept.
			try{
				list.add(new GPCPaymentClientSkuDetails(type, skuDetail));
			}catch(Exception e){
				LogUtils.e(TAG, "Convert " + skuDetailsName, e);
			}
		}
		return list;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result intents are not handled here, so false is returned for every request.
		return false;
	}

}
