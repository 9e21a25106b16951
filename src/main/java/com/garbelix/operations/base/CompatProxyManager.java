/*
 * Keeps one process-wide holder for the host's OperationsCompatProxy and hands out a wrapper proxy
 * that forwards each call to whichever host proxy was set last. The wrapper logs a missing host
 * proxy or a thrown exception and answers with an empty string instead. For the web SSO token
 * request it completes the listener with "-1" instead. Setting a new host proxy also
 * re-initializes localization with that proxy's game id.
 */
package com.garbelix.operations.base;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.LogUtils;

public class CompatProxyManager {
    private static final String TAG = "CompactProxyManager";
    private static CompatProxyManager sInstance;

    /**
     * Creates the instance lazily on first use; synchronized so that two first callers on
     * different threads cannot each build a separate manager.
     */
    public synchronized static CompatProxyManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new CompatProxyManager();
        }
        return sInstance;
    }

    /**
     * Runs on every setProxy call and re-initializes I18NHelper with the new host's game id, so
     * that localization follows the game that was just set.
     */
    private final ProxyChangeListener listener = new ProxyChangeListener() {
        @Override
        public void onProxyChanged(OperationsCompatProxy compatProxy) {
            // localizable
            I18NHelper.init(OperationsSDKApplication.sApplication, compatProxy.getGameId());
        }
    };

    public OperationsCompatProxy outsideProxy;
    /**
     * This wrapper reads outsideProxy at call time, so a caller holding it picks up a later
     * setProxy without fetching it again.
     */
    public OperationsCompatProxy proxy = new OperationsCompatProxy() {
        @Override
        public String getUserId() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getUserId();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getUserId error.", e);
            }
            return "";
        }

        @Override
        public String getGameId() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getGameId();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getGameId error.", e);
            }
            return "";
        }

        @Override
        public String getSecretKey() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getSecretKey();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getSecretKey error.", e);
            }
            return "";
        }

        @Override
        public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
            try {
                if (outsideProxy != null) {
                    outsideProxy.getSSOTokenForWeb(listener);
                    return;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getSSOTokenForWeb error.", e);
            }
            // With no host proxy set, or when the host throws, the listener is still completed,
            // with code "-1" and an empty token, so the caller gets an answer.
            listener.onComplete("-1", "");
        }
    };

    /**
     * Returns the forwarding wrapper, not outsideProxy itself.
     */
    public OperationsCompatProxy getProxy() {
        return proxy;
    }

    /**
     * The new host is stored before the listener runs, so anything that reads through the wrapper
     * during that callback already sees it.
     */
    public void setProxy(OperationsCompatProxy outsideProxy) {
        this.outsideProxy = outsideProxy;
        if (listener != null) {
            listener.onProxyChanged(outsideProxy);
        }
    }

    public interface ProxyChangeListener {

        void onProxyChanged(OperationsCompatProxy compatProxy);

    }
}
