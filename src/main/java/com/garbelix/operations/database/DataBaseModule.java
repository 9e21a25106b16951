/*
 * Module that owns the database accessors, keyed by table name. onPreInit must run first because
 * it stores the context. onAsyncInit uses that context to create the resource DAO and register it.
 * getDataBase only returns something once onAsyncInit has run. The other lifecycle callbacks do
 * nothing.
 */
package com.garbelix.operations.database;

import android.content.Context;

import com.garbelix.operations.database.dao.OPSResourceDao;
import com.garbelix.operations.database.dao.bean.DBResource;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;

import java.util.HashMap;
import java.util.Map;

public class DataBaseModule implements Module {

    /**
     * The key is the value of each accessor's getTableName(). A second accessor with the same
     * table name would replace the first.
     */
    private Map<String, IDataBase> resourceUploaderMap = new HashMap<>();

    private Context context;

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }

    @Override
    public void onAsyncInit() {
        // This relies on the context saved in onPreInit. The key it registers under is
        // "OPS_RESOURCE".
        IDataBase<DBResource> dataBase = new OPSResourceDao(context);
        resourceUploaderMap.put(dataBase.getTableName(), dataBase);
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onSessionIdChange(String sessionId, String newSessionId) {

    }

    @Override
    public void onGameIdChange(String gameId, String newGameId) {

    }

    @Override
    public void onIGXIdChange(String igxId, String newIGXId) {

    }

    @Override
    public void onDestroy() {

    }

    public IDataBase getDataBase(String tableName) {
        // Returns null for an unknown table name, or before onAsyncInit has registered anything.
        if(resourceUploaderMap.containsKey(tableName)) {
            return resourceUploaderMap.get(tableName);
        }

        return null;
    }
}
