/*
 * Process-wide entry point that owns the feature modules, runs their initialisation and passes
 * host callbacks on to them. The constructor builds the LiveChat, PrimeMembership, GameCommunity
 * and ticket-service objects and lists them in modules. initWithConfig drives ModulesManager
 * through create, pre-init and an async init step, and the notification and message methods then
 * call every module in list order. contactCustomerService starts a chain through
 * WebSsoTokenCallback and GotoForwardCallback that ends with a panel being shown. The accessors
 * only log when init has not run, and they still return their objects.
 */
package com.garbelix.operations;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.garbelix.gamecommunity.GameCommunity;
import com.garbelix.livechat.LiveChat;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.utils.SDKTask;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.OPSI18N;
import com.garbelix.operations.permision.GPCEasyPermission;
import com.garbelix.operations.permision.PermissionsController;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.permision.ui.GPCPermissionUIMode;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.SDKVersion;
import com.garbelix.primemembership.PrimeMembership;
import com.garbelix.tsh.TSHybridKotlin;
import com.garbelix.tsh.base.TSHybridModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OperationsSDK {

    private static final String TAG = "OperationsSDK";
    /**
     * This is the dispatch order for the notification and message methods. The ticket-service
     * entry here is a fresh TSHybridModule, not the tsHybrid field.
     */
    public List<OperationsSDKModule> modules = new ArrayList<OperationsSDKModule>();
    private static OperationsSDK sInstance;
    /**
     * Set by initWithConfig and read by initJudge and isInit(). A second initWithConfig sees it
     * true and tears the modules down first.
     */
    private boolean isInit = false;
    /**
     * Copied into the permission UI configuration each time requestPostNotificationsPermission
     * runs.
     */
    private boolean noAskedNotificationUIEnable = true;
    public SDKVersion version = new SDKVersion("v1.22.2", 193);
    public LiveChat liveChat;
    public PrimeMembership primeMembership;
    public GameCommunity gameCommunity;
    public TSHybridKotlin tsHybrid;

    public OperationsSDK() {
        LogUtils.i(TAG, "OperationsSDK :" + version.getCodebaseVersionName());
        liveChat = new LiveChat();
        primeMembership = new PrimeMembership();
        gameCommunity = new GameCommunity();
        // Taken from the shared ticket-service instance, so every OperationsSDK refers to the same
        // object.
        tsHybrid = TSHybridKotlin.Companion.sharedInstance();
        modules.clear();
        modules.add(liveChat);
        modules.add(primeMembership);
        modules.add(new TSHybridModule());
        modules.add(gameCommunity);
    }

    /**
     * Lazily creates the single instance, and is synchronized so concurrent first calls do not
     * build two.
     */
    public static synchronized OperationsSDK sharedInstance() {
        if (null == sInstance) {
            sInstance = new OperationsSDK();
        }
        return sInstance;
    }

    public LiveChat liveChat() {
        LogUtils.d(TAG, "liveChat");
        initJudge();
        return liveChat;
    }

    public PrimeMembership primeMembership() {
        LogUtils.d(TAG, "primeMembership");
        initJudge();
        return primeMembership;
    }

    public GameCommunity gameCommunity() {
        LogUtils.d(TAG, "gameCommunity");
        initJudge();
        return gameCommunity;
    }

    public TSHybridKotlin ticketService() {
        LogUtils.d(TAG, "ticketService");
        initJudge();
        return tsHybrid;
    }

    public void contactCustomerService(final Activity activity,
                                       final ContactCustomerServiceListener contactCustomerServiceListener) {
        // Requires a proxy registered through setProxy. The token callback carries this SDK, the
        // activity and the listener. WebSsoTokenCallback then queries the forward target and
        // GotoForwardCallback chooses the panel, so the listener is completed asynchronously.
        final OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
        proxy.getSSOTokenForWeb(new WebSsoTokenCallback(this, activity, contactCustomerServiceListener, proxy));

    }

    /**
     * 设置family configration file name
     *
     * @param name
     */
    public void setConfFileName(String name) {
        LogUtils.i(TAG, "setConfFileName:" + name);
        // This is a static field, so the name applies to the whole process rather than to this
        // instance.
        FamilyUrlManager.S_CONF_FILE_NAME = name;
    }

    /**
     * @param intentModel the intent model
     */
    public void setIntentModel(boolean intentModel) {
        LogUtils.i(TAG, "setIntentModel:" + intentModel);
        RunningTimeConfiguration.getInstance().isIntentModel = intentModel;
    }

    public void init(OPSOnPreparedListener listener) {
        // A null config text is passed through to Configuration unchanged.
        initWithConfig(null, listener);
    }

    public synchronized void initWithConfig(String confTxt,
                                            final OPSOnPreparedListener listener) {
        LogUtils.i(TAG, "initWithConfig");
        // Re-initialising calls ModulesManager.onDestroy before onCreate, so create and destroy
        // stay paired.
        if (isInit) {
            LogUtils.d(TAG, "OperationsSDK is inited");
            ModulesManager.onDestroy();
            isInit = false;
        }
        ModulesManager.onCreate();
        Configuration configuration = new Configuration();
        configuration.setFamilyConfTxt(confTxt);
        //set Proxy
        Configuration.ConfigurationProxy proxy = new Configuration.ConfigurationProxy() {
            @Override
            public String getGameId() {
                if (null == CompatProxyManager.sharedInstance().getProxy()) {
                    return null;
                }
                return CompatProxyManager.sharedInstance().getProxy().getGameId();
            }

            @Override
            public String getSecretKey() {
                if (null == CompatProxyManager.sharedInstance().getProxy()) {
                    return null;
                }
                return CompatProxyManager.sharedInstance().getProxy()
                        .getSecretKey();
            }
        };
        configuration.setProxy(proxy);
        // Depends on onApplicationCreate having stored the Application first.
        ModulesManager.onPreInit(OperationsSDKApplication.sApplication, configuration);

        SDKTask sdkTask = new SDKTask();
        // Async init and the finish notification run in that order inside the task. The listener
        // receives the task's GPCException whether or not it reports an error, and a null listener
        // is skipped.
        sdkTask.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {
            @Override
            public Object run() throws Exception {
                ModulesManager.onAsyncInit();
                ModulesManager.onInitSDKFinish();
                return null;
            }
        }, new SDKTask.SDKTaskResultListener<Object>() {
            @Override
            public void onResult(GPCException exception, Object result) {
                if (exception.isOccurred()) {
                    LogUtils.e(TAG, "", exception);
                }
                if (null != listener) {
                    listener.onPrepared(exception);
                }
            }
        });
        // Set once the task is handed to SDKTask, not in its result callback, so this flag does
        // not show whether async init succeeded.
        isInit = true;
    }

    /**
     * 是否已初始化
     *
     * @return
     */
    public boolean isInit() {
        return isInit;
    }

    /**
     * Diagnostic only: when init has not run it logs an error and returns, so callers such as
     * liveChat() still hand back their object.
     */
    private void initJudge() {
        if (isInit) {
            return;
        }
        LogUtils.e(TAG, "OperationsSDK not init");
    }

    public void setSupportTSHSingleTask(boolean isSupportSingleTask) {
        LogUtils.i(TAG, "setSupportTSHSingleTask:" + isSupportSingleTask);
        // Below API 21 the request is only logged, and the flag on tsHybrid is left as it was.
        if (Build.VERSION.SDK_INT >= 21) {
            tsHybrid.supportTSHSingleTask(isSupportSingleTask);
        } else {
            LogUtils.i(TAG, "UnSupportTSHSingleTask");
            return;
        }

    }

    public SDKVersion getVersion() {
        return version;
    }

    public String getVersionName() {
        return version.getGeneralName();
    }

    public boolean isSupportTSHSingleTask() {
        return tsHybrid.isSupportTSHSingleTask();
    }

    /**
     * 被打包apk和proxybean的关系
     *
     * @param proxy
     */
    public void setProxy(OperationsCompatProxy proxy) {
        LogUtils.i(TAG, "setProxy");
        CompatProxyManager.sharedInstance().setProxy(proxy);
    }

    /**
     * 需要调用此方法
     *
     * @param activity         the activity
     * @param requestCode      the requestCode
     * @param permissions      the permissions
     * @param grantResults     the grantResults
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
                                          int[] grantResults) {
        // Forwards the Activity's permission result to the shared GPCEasyPermission, which holds
        // the listener given to requestPostNotificationsPermission.
        GPCEasyPermission.sharedInstance()
                .handlePermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void requestPostNotificationsPermission(Activity activity, OnRequestPermissionResultListener listener) {
        // A new configuration is built for each request, so setNoAskedNotificationUIEnable must be
        // called before this to take effect.
        GPCPermissionUIConfiguration config = new GPCPermissionUIConfiguration.Builder()
                .UIMode(GPCPermissionUIMode.DEFAULT)
                .noAskedNotificationUIEnable(noAskedNotificationUIEnable)
                .build();
        // The listener and UI configuration are set on the shared GPCEasyPermission before the
        // request starts, and results come back through onRequestPermissionResult.
        GPCEasyPermission.sharedInstance().setRequestPermissionResultListener(listener);
        GPCEasyPermission.sharedInstance().setUIConfiguration(config);
        GPCEasyPermission.sharedInstance().requestNotificationPermission(activity);
    }

    public void setNoAskedNotificationUIEnable(boolean enable) {
        this.noAskedNotificationUIEnable = enable;
    }

    public PermissionsController getPermissionsController() {
        // Returns a new controller on each call, and no instance is kept here.
        return new PermissionsController();
    }

    public void setNotificationsEnabledInGame(boolean enabled) {
        LogUtils.i(TAG, "setNotificationsEnabledInGame:" + enabled);
        initJudge();
        // Each module is called in turn, and an exception from one is logged while the rest still
        // run.
        for (OperationsSDKModule item : modules) {
            try {
                item.setNotificationsEnabledInGame(enabled);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    public boolean didReceiveLinkOneMessage(int category, String payload) {
        LogUtils.i(TAG, "didReceiveLinkOneMessage");
        LogUtils.i(TAG, "category:" + category + ", payload:" + payload);
        initJudge();
        boolean isDealed = false;
        for (OperationsSDKModule item : modules) {
            try {
                // Every module sees the message even after one has handled it, because |= always
                // evaluates its right side, and a module that throws adds nothing. Example: module
                // results false, true, an exception, then false give true.
                isDealed |= item.didReceiveLinkOneMessage(category, payload);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return isDealed;
    }

    public boolean didReceiveRemoteNotifications(Application application, JSONObject extras,
                                                 OperationsSDKNotificationConfig config) {
        LogUtils.i(TAG, "didReceiveRemoteNotifications JSONObject");
        initJudge();
        boolean isDealed = false;
        for (OperationsSDKModule item : modules) {
            try {
                // Same aggregation as didReceiveLinkOneMessage: the result is true if at least one
                // module reports handling the notification.
                isDealed |= item.didReceiveRemoteNotifications(application,
                        extras, config);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return isDealed;
    }

    public boolean didReceiveRemoteNotifications(Application application, Map<String, String> extras,
                                                 OperationsSDKNotificationConfig config) {
        LogUtils.i(TAG, "didReceiveRemoteNotifications Map");
        initJudge();
        boolean isDealed = false;
        for (OperationsSDKModule item : modules) {
            try {
                // Map variant of the same loop, with the same error isolation and an OR-combined
                // result.
                isDealed |= item.didReceiveRemoteNotifications(application,
                        extras, config);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return isDealed;
    }

    public OPSI18N getI18N() {
        return ModulesManager.getI18N();
    }
}
