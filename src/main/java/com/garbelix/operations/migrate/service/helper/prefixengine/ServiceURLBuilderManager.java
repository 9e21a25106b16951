/*
 * Keeps one server list model per rule type, built from metadata JSON, and hands out a cached URL
 * builder seeded with the picked prefixes of those models. onPreInit must run first: it registers
 * the API gateway parser and subscribes to two notifications, and both of them feed a metadata
 * string into processMeteData. Each parse result replaces the stored model for its rule type. When
 * an API gateway builder already exists, the new result also refreshes that builder's prefixes.
 * onDestroy clears the models and unsubscribes from both notifications.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.operations.migrate.service.helper.prefixengine.ag.APIGatewayRuleParse;
import com.garbelix.operations.migrate.service.helper.prefixengine.ag.APIGatewayURLBuilder;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务Link前缀管理器
 */
public class ServiceURLBuilderManager implements NotificationCenter.Observer, com.garbelix.operations.migrate.utils.modules.Module {
    private static final String TAG = "URLBuilderManager";

    /**
     * Maps each rule type to its parser. It is null until onPreInit or setParses assigns it, and
     * processMeteData iterates over it on every metadata update.
     */
    private Map<RuleType, RuleParse> parses;

    /**
     * Holds the latest parse result for each rule type. It may hold null values after a failed
     * parse, because put stores them as they are.
     */
    private Map<RuleType, IServerListModel> serverListModels;

    /**
     * Created lazily by the first getServiceURLBuilder call and reused after that; processMeteData
     * updates its prefixes in place.
     */
    private ServiceURLBuilder serviceURLBuilderAG;

    private ServiceURLBuilder serviceURLBuilderPMS;

    private ServiceURLBuilder serviceURLBuilderUMS;

    public ServiceURLBuilderManager() {
        serverListModels = new HashMap<>();
    }

    public Map<RuleType, RuleParse> getParses() {
        return parses;
    }

    public Map<RuleType, IServerListModel> getServerListModels() {
        return serverListModels;
    }

    /**
     * Builds the API gateway builder only once. Its defaults come from the family URL manager, and
     * its first prefixes are copied from the picked prefixes of the model stored for serviceType.
     * With no model the list stays empty, so the builder falls back to its defaults.
     */
    public ServiceURLBuilder getServiceURLBuilder(Configuration configuration, RuleType serviceType, String path) {
        // After the first call, the cached builder is returned for any serviceType and only its
        // path is replaced, so every caller sharing it sees the last path that was set.
        if (serviceURLBuilderAG != null) {
            serviceURLBuilderAG.setPath(path);
            return serviceURLBuilderAG;
        }

        ServiceURLBuilder serviceURLBuilder = new APIGatewayURLBuilder(ModulesManager.getFamilyUrlManager().getApisUrls());

        serviceURLBuilderAG = serviceURLBuilder;
        List<LinkInfo> prefixes = new ArrayList<>();
        if (serverListModels != null) {
            IServerListModel serverListModel = serverListModels.get(serviceType);
            if (serverListModel != null) {
                prefixes.addAll(serverListModel.getPickPrefix());
            }
        }
        serviceURLBuilder.setPrefixes(prefixes);
        serviceURLBuilder.setPath(path);
        return serviceURLBuilder;
    }

    public ServiceURLBuilder getServiceURLBuilderAG() {
        return serviceURLBuilderAG;
    }

    public ServiceURLBuilder getServiceURLBuilderPMS() {
        return serviceURLBuilderPMS;
    }

    public ServiceURLBuilder getServiceURLBuilderUMS() {
        return serviceURLBuilderUMS;
    }

    @Override
    public void onDestroy() {
        // Observers are removed under the same names used in onPreInit; parses is left as it is.
        serverListModels.clear();
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", this);
        ModulesManager.notificationCenter().removeObserver("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", this);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(final Context context, Configuration configuration) {
        // A fresh map is created on each call, so running pre-init again drops any parsers set
        // through setParses.
        parses = new HashMap<>();

        parses.put(RuleType.APIGATEWAY, new APIGatewayRuleParse(context));

        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", this);
        ModulesManager.notificationCenter().addObserver("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", this);
    }

    @Override
    public void onNotification(Notification notification) {
        Log.d(TAG, "onNotification");
        if (notification == null) {
            return;
        }
        // Each branch checks the payload type first; an object of the wrong type is logged and
        // ignored, and a notification with any other name is ignored silently.
        if ("primary_app_config_notification".equals(notification.getName())) {
            if (!(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
                Log.e(TAG, "error type:" + notification.getObject());
                return;
            }
            LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
            processMeteData(event.getPrimaryAppConfig().getMetaData());
        } else if ("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1".equals(notification.getName())) {
            if (!(notification.getObject() instanceof GPCSyncConfigration)) {
                Log.e(TAG, "error type:" + notification.getObject());
                return;
            }
            GPCSyncConfigration configration = (GPCSyncConfigration) notification.getObject();
            processMeteData(configration.getMetaConfig());
        }
    }

    /**
     * Null or empty input returns at once. Malformed JSON, or a parses map that is still null,
     * throws inside the try and is only logged, so the stored models stay as they were.
     */
    public void processMeteData(String meteData) {
        if (TextUtils.isEmpty(meteData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(meteData);
            for (RuleType ruleType : parses.keySet()) {
                IServerListModel serverListModel = parses.get(ruleType).parse(jsonObject);
                if (serverListModel != null) {
                    Log.i(TAG, "ServiceRule-mode:" + serverListModel.getSalRuleMode());
                } else {
                    Log.e(TAG, "type:" + ruleType + ", ServiceRule is null!");
                }

                // The result is stored even when it is null, which replaces an earlier good model;
                // getServiceURLBuilder and setPickPrefix then find nothing for this type.
                serverListModels.put(ruleType, serverListModel);
                // Keeps a builder that was already handed out in step with new metadata; this
                // overwrites any single prefix chosen earlier through the builder's setPickPrefix.
                if (ruleType == RuleType.APIGATEWAY && serverListModel != null && serviceURLBuilderAG != null) {
                    serviceURLBuilderAG.setPrefixes(serverListModel.getPickPrefix());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    /**
     * Replacing parses changes which rule types processMeteData updates on the next notification.
     */
    public void setParses(Map<RuleType, RuleParse> parses) {
        this.parses = parses;
    }

    /**
     * 设置选中的prefix
     */
    public void setPickPrefix(RuleType serviceType, LinkInfo prefix) {
        // Forwards the chosen prefix to the model stored for serviceType; if no model is stored,
        // the choice is dropped without any log.
        if (serverListModels == null) {
            Log.d(TAG, "setPickPrefix serverListModels is null.");
            return;
        }
        IServerListModel saLoadBalanceStrategy = serverListModels.get(serviceType);
        if (saLoadBalanceStrategy != null) {
            saLoadBalanceStrategy.setPickPrefix(prefix);
        }
    }

    public void setServerListModels(Map<RuleType, IServerListModel> serverListModels) {
        this.serverListModels = serverListModels;
    }

    public void setServiceURLBuilderAG(ServiceURLBuilder serviceURLBuilderAG) {
        this.serviceURLBuilderAG = serviceURLBuilderAG;
    }

    public void setServiceURLBuilderPMS(ServiceURLBuilder serviceURLBuilderPMS) {
        this.serviceURLBuilderPMS = serviceURLBuilderPMS;
    }

    public void setServiceURLBuilderUMS(ServiceURLBuilder serviceURLBuilderUMS) {
        this.serviceURLBuilderUMS = serviceURLBuilderUMS;
    }
}
