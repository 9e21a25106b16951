/*
 * Supplies URL prefixes and a path for API gateway requests, and falls back to a fixed default
 * list when no prefixes have been set. Prefixes arrive either in bulk from the manager through
 * setPrefixes, or as a single chosen prefix through setPickPrefix. setPickPrefix also reports the
 * choice back to the manager's stored model.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine.ag;

import android.content.Context;

import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleType;
import com.garbelix.operations.migrate.service.helper.prefixengine.ServiceURLBuilderManager;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.matcher.IURLsMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * API Gateway URL 工具类
 */
public class APIGatewayURLBuilder implements ServiceURLBuilder {

    private static final String TAG = "APIGatewayURLBuilder";

    private final List<LinkInfo> DEFAULT_LINKS;

    private List<LinkInfo> links;

    private String path;

    public APIGatewayURLBuilder(IURLsMatcher urLsMatcher) {
        // Every default URL gets the same weight of 10.
        DEFAULT_LINKS = new ArrayList<>();
        for (String url : urLsMatcher.URLs()) {
            DEFAULT_LINKS.add(new LinkInfo(url, 10L));
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public synchronized List<LinkInfo> getPrefixes() {
        List<LinkInfo> tmp = new ArrayList<>();
        if (links != null && links.size() > 0) {
            tmp.addAll(links);
        }
        if (tmp.size() == 0) {
            Log.d("APIGateway_PREFIXES", "Use Default Prefixes.");
            tmp.addAll(DEFAULT_LINKS);
        }
        return tmp;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public synchronized void setPickPrefix(Context context, LinkInfo prefix) {
        Log.d(TAG, "select:" + prefix);
        // Narrows the prefix list to just the chosen prefix, until the next setPrefixes call
        // replaces it.
        links = new ArrayList<>();
        links.add(prefix);

        // A failure while reaching the manager is logged and does not undo the local choice.
        try {
            ServiceURLBuilderManager serviceURLBuilderManager = ModulesManager.serviceURLBuilderManager();
            if (serviceURLBuilderManager != null) {
                serviceURLBuilderManager.setPickPrefix(RuleType.APIGATEWAY, prefix);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public synchronized void setPrefixes(List<LinkInfo> prefixes) {
        this.links = prefixes;
    }
}
