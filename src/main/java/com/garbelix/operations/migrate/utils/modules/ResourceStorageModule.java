/*
 * Holds resource uploaders registered under string keys and creates download helpers and activity
 * uploaders that work on the "OPS_RESOURCE" database from DataBaseModule. The context saved in
 * onPreInit is used in onInitFinish to build the ResourceCacheHelper, so that helper exists only
 * after both hooks have run, and onDestroy empties the uploader registry.
 */
package com.garbelix.operations.migrate.utils.modules;

import sdkcore.internal.resource.impl.ActivityResourceUploader;
import sdkcore.internal.resource.impl.ResourceUploader;
import sdkcore.internal.resource.impl.ResourceDownloadHelper;
import sdkcore.internal.resource.impl.ResourceCacheHelper;

import android.app.Activity;
import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

import java.util.HashMap;
import java.util.Map;

public class ResourceStorageModule implements Module {
    private static final String TAG = "ResourceStorageModule";
    private Context context;
    private ResourceCacheHelper resourceCacheHelper;
    /**
     * The first registration for a key wins; a duplicate key is ignored and the existing uploader
     * is kept.
     */
    private Map<String, ResourceUploader> resourceUploaderMap = new HashMap();

    public void addResourceUploader(String key, ResourceUploader resourceUploader)
    {
        if (this.resourceUploaderMap.containsKey(key)) {
            return;
        }
        this.resourceUploaderMap.put(key, resourceUploader);
    }

    public ResourceDownloadHelper createResourceDownloadHelper()
    {
        // Creates a new helper on each call; getDataBaseModule may first create a DataBaseModule
        // on demand.
        return new ResourceDownloadHelper(ModulesManager.getDataBaseModule().getDataBase("OPS_RESOURCE"));
    }

    public ResourceUploader createUploader(Activity activity, OPSUploadScene uploadScene, String uniqueIdentifier)
    {
        // The new uploader is not stored in the registry; callers add it with addResourceUploader
        // if they need to look it up later.
        return new ActivityResourceUploader(activity, uploadScene, uniqueIdentifier, ModulesManager.getDataBaseModule().getDataBase("OPS_RESOURCE"));
    }

    public ResourceCacheHelper getResourceCacheHelper()
    {
        // Null until onInitFinish has run.
        return this.resourceCacheHelper;
    }

    public ResourceUploader getResourceUploader(String key)
    {
        // Returns null for a key that was never added or has been removed.
        if (!this.resourceUploaderMap.containsKey(key)) {
            return null;
        }
        return (ResourceUploader)this.resourceUploaderMap.get(key);
    }

    public void onAsyncInit() {}

    public void onDestroy()
    {
        this.resourceUploaderMap.clear();
    }

    public void onGameIdChange(String oldId, String newId) {}

    public void onIGXIdChange(String oldId, String newId) {}

    public void onInitFinish()
    {
        // Uses the context saved by onPreInit; if onPreInit has not run, the helper receives null.
        this.resourceCacheHelper = new ResourceCacheHelper(this.context);
    }

    public void onPreInit(Context context, Configuration configuration)
    {
        this.context = context;
    }

    public void onSessionIdChange(String oldId, String newId) {}

    public void removeResourceUploader(String key)
    {
        if (!this.resourceUploaderMap.containsKey(key)) {
            return;
        }
        LogUtils.d("ResourceStorageModule", "removeResourceUploader uploadKey: " + key);
        this.resourceUploaderMap.remove(key);
    }
}
