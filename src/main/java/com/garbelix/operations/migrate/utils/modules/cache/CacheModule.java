/*
 * Module that hands out file caches for several kinds of update data, each rooted at a directory
 * given by the path module reached through ModulesManager. Of its lifecycle hooks, only onPreInit
 * does anything: it keeps the context. Three factories return a plain CacheImpl. The fourth wraps
 * a CacheImpl in CacheAsyncImpl, so its reads and writes run as SDKTasks with listener callbacks.
 */
package com.garbelix.operations.migrate.utils.modules.cache;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

public class CacheModule implements Module {
    private static final String TAG = "CacheModule";

    private Context context;

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onIGXIdChange(String oldIgxId, String newIgxId) {

    }

    @Override
    public void onDestroy() {

    }


    /**
     * Each call creates a new CacheImpl; instances built for the same path read and write the same
     * files.
     */
    public ICache createTSHUpdateCache() {
        String cachePath = ModulesManager.pathModule().getTSHUpdateCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }

    public ICache createCommunityUpdateCache() {
        String cachePath = ModulesManager.pathModule().getCommunityUpdateCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }

    public ICache createLiveChatUpdateCache() {
        String cachePath = ModulesManager.pathModule().getLiveChatUpdateCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheImpl(cachePath);
    }
    /**
     * Unlike the other factories, this one returns the asynchronous wrapper, so callers receive
     * results through listeners instead of return values.
     */
    public ICacheAsync createValvaVikUpdateCache() {
        String cachePath = ModulesManager.pathModule().getValvaVikUpdateCachePath();
        LogUtils.d(TAG, "cachePath:" + cachePath);
        return new CacheAsyncImpl(new CacheImpl(cachePath));
    }
}
