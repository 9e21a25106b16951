package com.garbelix.primemembership;

import app.valvavik.service.PrimeMembershipStateManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.helper.ServerMessagePayload;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.IMessageStateWithCacheManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.service.OnUpdateResultWithCacheCallback;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.primemembership.bean.PrimeMembershipAppearance;
import com.garbelix.primemembership.helper.PrimeMembershipUserProfiles;
import com.garbelix.primemembership.ui.PrimeMembershipWebViewController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns membership state results into two flags for the registered callback: whether to show the
 * entry and whether to show a notice.
 */
public class PrimeMembership extends OperationsSDKBaseModule {
    private final static String TAG = "PrimeMembership";
    public PrimeMembershipUnreadMessageCallback callback;
    public PrimeMembershipAppearance appearance;


    /**
     * 更新记录
     */
    public void updatePrimeMembeshipState() {
        LogUtils.d(TAG, "updatePrimeMembeshipState");
        // Without a proxy nothing is requested and the callback never fires; only an error is
        // logged.
        if (CompatProxyManager.sharedInstance().getProxy() != null) {
            CompatProxyManager.sharedInstance().getProxy().getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
                @Override
                public void onComplete(String errorCode, String webSSOToken) {
                    // errorCode is ignored, and the token is passed on as received. The proxy is
                    // read again here, so it must still be set when the token arrives. Each call
                    // builds a new PrimeMembershipStateManager.
                    messageStateManager(OperationsSDKApplication.sApplication).update(CompatProxyManager.sharedInstance().getProxy().getGameId(), CompatProxyManager.sharedInstance().getProxy().getUserId(), webSSOToken, new OnUpdateResultCallbackImpl());
                }
            });

        } else {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!");
        }
    }

    /**
     * 有缓存的查询
     */
    public void updatePrimeMembeshipStateWithCache() {
        LogUtils.d(TAG, "updatePrimeMembeshipStateWithCache");
        if (CompatProxyManager.sharedInstance().getProxy() != null) {
            CompatProxyManager.sharedInstance().getProxy().getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
                @Override
                public void onComplete(String errorCode, String webSSOToken) {
                    messageStateWithCacheManager(OperationsSDKApplication.sApplication)
                            .updateWithCache(
                                    CompatProxyManager.sharedInstance().getProxy().getGameId(),
                                    CompatProxyManager.sharedInstance().getProxy().getUserId(),
                                    webSSOToken,
                                    new OnUpdateResultWithCacheCallback<PrimeMembershipUserProfiles>() {
                                        @Override
                                        public void onResult(PrimeMembershipUserProfiles data, boolean isCache) {
                                            // isCache is dropped, so cached and fresh results
                                            // reach the callback the same way.
                                            new OnUpdateResultCallbackImpl().onResult(data);
                                        }
                                    });
                }
            });

        } else {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!");
        }
    }

    @Override
    public void notification(Application context, NotificationConfig config) {
    }

    @Override
    public IMessageStateManager<PrimeMembershipUserProfiles> messageStateManager(Context context) {
        return new PrimeMembershipStateManager(context);
    }

    public IMessageStateWithCacheManager<PrimeMembershipUserProfiles> messageStateWithCacheManager(Context context) {
        return new PrimeMembershipStateManager(context);
    }

    @Override
    public String payloadJsonKey() {
        return "m_prime_membership";
    }

    @Override
    public void processNotificationData(NotificationConfig config, JSONObject payload) throws JSONException {
    }


    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        EventHub.Companion.postEvent("ACTION_PANEL_CLOSE", "PRIME_MEMBERSHIP");
    }

    public void showPanel(Activity activity) {
        LogUtils.i(TAG, "showPanel");
        // Without an appearance, zero icons and a null header color are passed to the panel.
        int backIcon = 0;
        int exitIcon = 0;
        if (appearance != null) {
            backIcon = appearance.getBackBtnIcon();
            exitIcon = appearance.getExitBtnIcon();
        }
        String headerBgColor = null;
        if (appearance != null) {
            headerBgColor = appearance.getHeaderBackgroundColor();
        }
        PrimeMembershipWebViewController.showPanel(activity, backIcon, exitIcon, headerBgColor);
    }

    public void setUnreadMessageCountCallback(PrimeMembershipUnreadMessageCallback callback) {
        LogUtils.i(TAG, "setUnreadMessageCountCallback");
        // Registering triggers an immediate cached lookup, so the caller gets the current state
        // without waiting for a server message.
        this.callback = callback;
        //setUnreadMessageCountCallback时，先从缓存检查未读状态。
        updatePrimeMembeshipStateWithCache();
    }

    public void setAppearance(PrimeMembershipAppearance appearance) {
        this.appearance = appearance;
    }

    @Override
    public boolean didReceiveLinkOneMessage(int code, String payloadJson) {
        // Only category 1 is handled, and only cmd 1 triggers an uncached update. The method
        // returns false in every case, even when the message was handled.
        if (1 == code) {
            LogUtils.i(TAG, "didReceiveLinkOneMessage category:" + code);
            ServerMessagePayload bean = ServerMessagePayload.create(payloadJson);
            if (bean == null) {
                LogUtils.e(TAG, "payload format conversion failed.");
                return false;
            }
            if (1 == bean.getCmd()) {
                updatePrimeMembeshipState();
            } else {
                LogUtils.w(TAG, "unknown cmd:" + bean.getCmd());
            }
        }
        return false;
    }

    public class OnUpdateResultCallbackImpl implements OnUpdateResultCallback<PrimeMembershipUserProfiles> {
        @Override
        public void onResult(PrimeMembershipUserProfiles data) {
            // With no callback registered the result is discarded. Results that arrive before
            // setUnreadMessageCountCallback are lost.
            if (callback == null) {
                LogUtils.i(TAG, "countCallback is null.");
                return;
            }
            if (data == null) {
                LogUtils.w(TAG, "userProfiles is null.");
                return;
            }

            // Only the value 1 counts as shown. A missing notice means showNotice stays false.
            boolean showEntry = data.getShowEntry() == 1;
            boolean showNotice = false;
            if (data.getNotice() != null) {
                showNotice = data.getNotice().getShow() == 1;
            }

            callback.onResult(showEntry, showNotice);
        }
    }
}
