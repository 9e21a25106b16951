/*
 * Loads payment items through the Google cards loader, optionally narrows them to the configured
 * ids, caches them, optionally runs them through the composer for Google Play prices, and reports
 * one merged list to the listener. Only one load runs at a time, guarded by the loading flag, and
 * the per-load state (listener, retry count, loadedCards) is cleared by resetState when a load
 * ends. On a failure, the first failure of a load hands the listener cached items, then a timer
 * retries. A destroy during a load defers releasing the composer and timer until that load ends.
 */
package com.garbelix.sdk.payment.flow.composing;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.flow.cache.PaymentItemsCache;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.wrapper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class manages payment items loading from the platform, Google and cache.
 */

public class GPCPaymentItemsLoadingManager implements BasePaymentCardsLoader.GPCPaymentCardsLoadedListener, GPCPaymentItemsComposer.GPCPaymentCardsComposedListener {

    private static final String TAG = "ItemsLoadingManager";
    
    protected GPCPaymentGoogleCardsLoader googleCardsLoader;
    protected GPCPaymentItemsComposer composer;
    protected PaymentItemsCache cache;

    protected IGPCLoadItemsListener listener;

    // timer and err count
    protected Timer timer;
    /**
     * Failures in the current load; zero means no failure yet, and it is reset to zero when the
     * load ends.
     */
    protected int count = 0;

    // state
    protected AtomicBoolean loading = new AtomicBoolean(false);
    protected AtomicBoolean destroyed = new AtomicBoolean(false);

    protected boolean googlePlayPrice;
    protected List<String> filterIds;
    /**
     * Factories run before filterIds is stored, so they must use their own filterIds argument
     * rather than the field.
     */
    public GPCPaymentItemsLoadingManager(int sdkAppId, Activity activity, GPCSDKConstant.PaymentType paymentType, String userId, String sessionId, boolean googlePlayPrice, List<String> filterIds) {
        this.googlePlayPrice = googlePlayPrice;
        this.timer = new Timer();

        this.composer = createComposer(sdkAppId, activity, paymentType, userId, sessionId, googlePlayPrice, filterIds);
        this.googleCardsLoader = createGoogleCardsLoader(sdkAppId, activity, paymentType, userId, sessionId, googlePlayPrice, filterIds);
        this.cache = createItemsCache(sdkAppId, activity, paymentType, userId, sessionId, googlePlayPrice, filterIds);
        this.filterIds = filterIds;
    }

    /**
     * Overridable hook; the default uses only the activity, payment type and app id.
     */
    protected GPCPaymentItemsComposer createComposer(int sdkAppId, Activity activity, GPCSDKConstant.PaymentType paymentType, String userId, String sessionId, boolean googlePlayPrice, List<String> filterIds) {
        return new GPCPaymentItemsComposer(activity, paymentType, sdkAppId);
    }

    protected GPCPaymentGoogleCardsLoader createGoogleCardsLoader(int sdkAppId, Activity activity, GPCSDKConstant.PaymentType paymentType, String userId, String sessionId, boolean googlePlayPrice, List<String> filterIds) {
        return new GPCPaymentGoogleCardsLoader(userId, sessionId);
    }

    protected PaymentItemsCache createItemsCache(int sdkAppId, Activity activity, GPCSDKConstant.PaymentType paymentType, String userId, String sessionId, boolean googlePlayPrice, List<String> filterIds) {
        return new PaymentItemsCache();
    }

    /**
     * Returns false without starting when a load is already running or the manager is destroyed;
     * the listener is kept only for this one load.
     */
    public boolean loadItems(IGPCLoadItemsListener listener) {
        if (loading.compareAndSet(false, true) && !destroyed.get()) {
            this.listener = listener;
            startLoad();
            return true;
        }
        LogUtils.d(TAG, "Disable point card loading when a loading task already exists or Manager is destroyed.");
        return false;
    }

    /**
     * If a load is running, release is left to whichever path ends that load:
     * notifyItemsLoadFinished, scheduleRetry or the retry task.
     */
    public void destroy() {
        if (destroyed.compareAndSet(false, true) && !loading.get()) {
            releaseResources();
        }
    }


    /**
     * resetState does not clear lastResult, so this keeps the last successful limit across loads
     * and reports None until one succeeds.
     */
    public int getPurchaseLimit() {
        return lastResult != null ? lastResult.getPurchaseLimit()
                : GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue();

    }

    /**
     * Read in composeCards, so the change also applies to a retry already scheduled.
     */
    public void setGetGooglePlayPrice(boolean needGetGooglePlayPrice) {
        this.googlePlayPrice = needGetGooglePlayPrice;
    }

    /**
     * loadedCards is still set when composition failed and a retry was scheduled, so that retry
     * recomposes without reloading from the platform.
     */
    protected void startLoad() {
        if (loadedCards != null) {
            LogUtils.i(TAG, "loadedCards exist");
            composeCards();
        } else {
            loadFromPlatform();
        }
    }

    //  load from platform and filter
    protected void loadFromPlatform() {
        LogUtils.d(TAG, "to platform load items");
        googleCardsLoader.loadItems(new BasePaymentCardsLoader.GPCPaymentCardsLoadedListener() {
            @Override
            public void onPaymentCardsLoaded(GPCException error, BasePaymentCardsLoader.Result result) {
                // Filtering happens only when both lists and a non-empty filterIds are present;
                // otherwise the result goes on unchanged. The rebuilt Result takes sub items
                // first, then items, then the limit.
                if (result != null && result.getIGGGameItems() != null && result.getIGGGameSubItems() != null
                        && filterIds != null && filterIds.size() != 0) {
                    LogUtils.d(TAG, "filter items");
                    BasePaymentCardsLoader.Result newResult =
                            new BasePaymentCardsLoader.Result(
                                    filterItems(result.getIGGGameSubItems()),
                                    filterItems(result.getIGGGameItems()),
                                    result.getPurchaseLimit());
                    GPCPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, newResult);
                } else {
                    GPCPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, result);
                }

            }
        });
    }


    /**
     * Expects a non-null error, since it calls isOccurred on it. On success the raw cards are
     * cached before composing, so the cache has data even if composition later fails.
     */
    @Override
    public void onPaymentCardsLoaded(GPCException error, BasePaymentCardsLoader.Result result) {
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsLoaded error.isOccurred:" + count);
            dispatchCachedItems();
            // When retries are exhausted the listener gets the error with no items.
            if (!scheduleRetry()) {
                notifyItemsLoadFinished(error, null, null);
            }
        } else {
            this.loadedCards = result;
            this.lastResult = result;

            cacheCards(loadedCards.getIGGGameSubItems(), loadedCards.getIGGGameItems());
            composeCards();
        }
    }

    /**
     * Composes only when prices are requested and at least one list is non-empty; otherwise the
     * loaded lists are reported at once with no error.
     */
    protected void composeCards() {
        ArrayList<GPCGameItem> items = loadedCards.getIGGGameItems();
        ArrayList<GPCGameItem> subItems = loadedCards.getIGGGameSubItems();
        if (googlePlayPrice &&
                (items != null && items.size() > 0 || subItems != null && subItems.size() > 0)) {
            composer.compose(subItems, items, this);

        } else {
            notifyItemsLoadFinished(GPCException.noneException(), subItems, items);
        }
    }

    /**
     * Called back by the composer. After the final failed retry the listener still gets the lists
     * passed in here, with no error.
     */
    @Override
    public void onPaymentCardsComposed(GPCException error, List<GPCGameItem> gameSubItems, List<GPCGameItem> gameItems) {
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsComposed error.isOccurred:" + count);
            dispatchCachedItems();
            if (!scheduleRetry()) {
                notifyItemsLoadFinished(GPCException.noneException(), gameSubItems, gameItems);
            }
        } else {
            // Overwrites the raw cards cached on load with the composed ones.
            cacheCards(gameSubItems, gameItems);
            notifyItemsLoadFinished(error, gameSubItems, gameItems);
        }
        LogUtils.d(TAG, "compose end");
    }

    protected void cacheCards(List<GPCGameItem> gameSubItems, List<GPCGameItem> gameItems) {
        cache.saveGameItems(gameItems);
        cache.saveGameSubItems(gameSubItems);
    }

    /**
     * Returns false when destroyed or when this is the tenth failure, so one load fails at most
     * ten times. Delays follow the count after incrementing: counts 1 and 2 wait 3 s, counts 3 to
     * 9 wait 20 s.
     */
    protected boolean scheduleRetry() {
        if (destroyed.get()) {
            releaseResources();
            return false;
        }

        count++;
        if (count == 10) {
            return false;
        }

        TimerTask repeatedTask = new TimerTask() {
            @Override
            public void run() {
                // The task checks destroyed again because destroy may have been called during the
                // delay.
                if (!destroyed.get()) {
                    startLoad();
                } else {
                    resetState();
                    releaseResources();
                }
            }
        };
        if (count < 3) {
            timer.schedule(repeatedTask, 3000);
        } else {
            timer.schedule(repeatedTask, 20000);
        }
        return true;
    }

    /**
     * Sub items come first in the merged list. The listener is skipped once destroyed, but the
     * state is still reset so later calls can start a new load.
     */
    protected void notifyItemsLoadFinished(GPCException error, List<GPCGameItem> gameSubItems, List<GPCGameItem> gameItems) {
        LogUtils.i(TAG, "onLoadFinished");
        if (listener != null && !destroyed.get()) {
            LogUtils.d(TAG, "onLoadFinished--(listener != null)");
            List<GPCGameItem> mergedItems = mergeItems(gameSubItems, gameItems);
            listener.onPaymentItemsLoadFinished(error, mergedItems);
        }

        if (destroyed.get()) {
            releaseResources();
        }
        resetState();
    }

    /**
     * Runs only on the first failure of a load, so later retries do not resend the cache.
     */
    protected void dispatchCachedItems() {
        if (count == 0) {
            // on the first failure, hand out the cached items
            if (listener != null && !destroyed.get()) {
                List<GPCGameItem> mergedItems = new ArrayList<>();
                List<GPCGameItem> gameSubItems = cache.getGameSubItems();
                if (gameSubItems != null && gameSubItems.size() > 0) {
                    mergedItems.addAll(gameSubItems);
                }
                List<GPCGameItem> gameItems = cache.getGameItems();
                if (gameItems != null && gameItems.size() > 0) {
                    mergedItems.addAll(gameItems);
                }
                listener.onLoadCachePaymentItemsFinished(mergedItems);
            }
        }
    }

    /**
     * loadedCards holds the current load's cards and is cleared by resetState; lastResult keeps
     * the last successful result.
     */
    protected BasePaymentCardsLoader.Result loadedCards;
    protected BasePaymentCardsLoader.Result lastResult;

    protected void resetState() {
        this.listener = null;
        this.count = 0;
        this.loadedCards = null;
        loading.set(false);
    }

    /**
     * Releases the composer and cancels the timer, so no retry can be scheduled on this manager
     * after this.
     */
    protected void releaseResources() {
        composer.destroy();
        timer.cancel();
    }

    protected List<GPCGameItem> mergeItems(List<GPCGameItem> gameSubItems, List<GPCGameItem> gameItems) {
        List<GPCGameItem> mergedItems = new ArrayList<>();
        if (gameSubItems != null && gameSubItems.size() > 0) {
            mergedItems.addAll(gameSubItems);
        }
        if (gameItems != null && gameItems.size() > 0) {
            mergedItems.addAll(gameItems);
        }

        return mergedItems;
    }

    /**
     * Output follows the order of filterIds, not of items. An id listed twice adds its item twice,
     * and empty ids are skipped. For example, filterIds ["7","3"] over items with ids 3, 5 and 7
     * gives the items 7 then 3. With no filter, or with null items, the input list itself is
     * returned.
     */
    protected ArrayList<GPCGameItem> filterItems(ArrayList<GPCGameItem> items){
        ArrayList<GPCGameItem> newItems = items;
        if (filterIds != null && filterIds.size() > 0 && items != null) {

            if (filterIds.size() > 0) {
                newItems = new ArrayList<>();
            }
            for (String filterId : filterIds) {
                LogUtils.d(TAG, "finding need item from all items:" + filterId);
                for (GPCGameItem domainItem : items) {
                    if (TextUtils.isEmpty(filterId)) {
                        continue;
                    } else if (filterId.equals(domainItem.getId() + "")) {
                        LogUtils.d(TAG, "find need item : " + filterId);
                        newItems.add(domainItem);
                    }
                }
            }
        } else {
            LogUtils.d(TAG, "find all items ");
        }

        return newItems;
    }
}
