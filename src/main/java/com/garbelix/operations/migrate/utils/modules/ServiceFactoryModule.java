/*
 * Builds HTTP service clients for the API gateway and legacy endpoints, each call returning a new
 * instance. onPreInit stores the context and creates an APIGatewayConfigProxy that reads the game
 * id and secret key from ConfigurationManager on every call. getHTTPService and getSyncHTTPService
 * pass both into their clients, so onPreInit must run before them. ModulesCompatProxy supplies
 * server time and the guest device id, taking time from ServerTimeModule once it is synchronized.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleType;
import com.garbelix.operations.migrate.service.request.api.APIGatewayConfigProxy;
import com.garbelix.operations.migrate.service.request.api.APIGatewayDefaultHeadersBuilder;
import com.garbelix.operations.migrate.service.request.api.APIGatewayHTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.api.APIGatewayMultiLinkImpl;
import com.garbelix.operations.migrate.service.request.api.APIGatewayMultiLinkSyncImpl;
import com.garbelix.operations.migrate.service.request.api.BaseHTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.SingleLinkSyncImpl;
import com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient;
import com.garbelix.operations.migrate.service.request.general.LegacyServiceClient;
import com.garbelix.operations.migrate.service.request.prefixe.IServiceCall;
import com.garbelix.operations.migrate.service.request.prefixe.ServiceCallAGImpl;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;
import com.garbelix.operations.migrate.utils.factory.Factory;

public class ServiceFactoryModule implements Module {

    private static final String TAG = "ServiceFactoryModule";

    /**
     * Set in onPreInit and shared by every gateway client and header builder created afterwards.
     */
    private APIGatewayConfigProxy apiGatewayConfig;
    
    private Context context;

    public static final String APIGATEWAY_CONFIG = "apigateway_config";

    public ServiceFactoryModule() {

    }
    
    public ILegacyServiceClient getGeneralService() {
        return new LegacyServiceClient();
    }

    public ILegacyServiceClient getGeneralService(String baseUrl) {
        // The base URL is first resolved through the family URL manager, and the resulting URL is
        // what the client is built with.
        return new LegacyServiceClient(ModulesManager.getFamilyUrlManager().getGeneralUrl(baseUrl).URL());
    }

    /**
     * Use getHTTPService() instead 这里是使用在业务逻辑，归属APIGateway
     */
    @Deprecated
    public IServiceCall getServiceCall() {
        // Wraps a fresh getHTTPService client, so it carries the same URL rule, headers and
        // server-time source.
        return new ServiceCallAGImpl(getHTTPService());
    }

    public HTTPService getHTTPService() {
        // Each call looks up a URL builder for the APIGATEWAY rule using the current
        // configuration, then creates a new HTTP client and a new compat proxy for this client
        // alone.
        ServiceURLBuilder serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(ConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, "");
        ModulesCompatProxy compatProxy = new ModulesCompatProxy();
        BaseHTTPService baseHTTPService = new APIGatewayMultiLinkImpl(context, Factory.httpFactory().createHTTPClient(), serviceURLBuilder, compatProxy, apiGatewayConfig);
        // The header builder gets the same config and compat proxy as the client, so both read one
        // time source and one device id source.
        baseHTTPService.setHeadersBuilder(new APIGatewayDefaultHeadersBuilder(apiGatewayConfig, compatProxy));
        return baseHTTPService;
    }

    public HTTPService getSingleLinkSyncHTTPService() {
        return new SingleLinkSyncImpl("", Factory.httpFactory().createHTTPClient());
    }

    public HTTPService getSyncHTTPService() {
        ServiceURLBuilder serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(ConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, "");
        ModulesCompatProxy compatProxy = new ModulesCompatProxy();
        // Same assembly as getHTTPService; only the implementation class,
        // APIGatewayMultiLinkSyncImpl, differs.
        BaseHTTPService baseHTTPService = new APIGatewayMultiLinkSyncImpl(context, Factory.httpFactory().createHTTPClient(), serviceURLBuilder, compatProxy, apiGatewayConfig);
        baseHTTPService.setHeadersBuilder(new APIGatewayDefaultHeadersBuilder(apiGatewayConfig, compatProxy));
        return baseHTTPService;
    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
        // The proxy holds no values of its own: each getter reads ConfigurationManager's current
        // configuration when called, so a changed game id or secret key is seen without rebuilding
        // services.
        apiGatewayConfig  = new APIGatewayConfigProxy() {

            @Override
            public String getToken() {
                return ConfigurationManager.sharedInstance().configuration().getGameId();
            }

            @Override
            public String getGameId() {
                return ConfigurationManager.sharedInstance().configuration().getGameId();
            }

            @Override
            public String getSecretKey() {
                return ConfigurationManager.sharedInstance().configuration().getSecretKey();
            }
        };
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {
    }

    /**
     * 保护模块和主业务逻辑的隔离
     */
    public static class ModulesCompatProxy implements APIGatewayDefaultHeadersBuilder.CompatProxy, APIGatewayHTTPServiceCallback.Handler {

        @Override
        public void onInvalidDate() {

        }

        /**
         * Returns milliseconds: the server estimate when ServerTimeModule has accepted a sync;
         * otherwise, or if reading it throws, the device wall clock from
         * System.currentTimeMillis().
         */
        @Override
        public long getServerTime() {
            try {
                if (ServerTimeModule.sharedInstance().isSynchronizedServerTime()) {
                    long serverTime = ServerTimeModule.sharedInstance().getSeverTimestamp();
                    Log.d(TAG, "severTimestamp:" + serverTime);
                    return serverTime;
                } else {
                    Log.d(TAG, "without Async Server Time");
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            return System.currentTimeMillis();
        }

        @Override
        public String getGuestDeviceId() {
            // Delegates to the data center module on every call, so the id is not cached here.
            return ModulesManager.dataCenterModule().getGuestDeviceId();
        }
    }
}
