/*
 * Offers static entry points for resource storage. Each call fetches the resource storage module
 * from ModulesManager afresh and delegates to it: creating upload tasks, creating a download
 * helper, and sizing or clearing the resource cache.
 */
package com.garbelix.resourcestorage;

import android.app.Activity;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

public class OPSResourceStorage {

    /**
     * Upload Resource.
     * Create Upload Resource Task without a unique identifier.
     *
     * @return OPSResourceUploader upload task
     */
    public static OPSResourceUploader getUploader(Activity activity, OPSUploadScene scene) {
        // Delegates with a null unique identifier; the three-argument overload passes it on to the
        // module unchanged.
        return getUploader(activity, scene, null);
    }

    public static OPSResourceUploader getUploader(Activity activity, OPSUploadScene scene, String uniqueIdentifier) {
        return ModulesManager.getResourceStorageModule().createUploader(activity, scene, uniqueIdentifier);
    }

    /**
     * Each call asks the module to create a new download helper.
     */
    public static OPSResourceDownloader getDownloader() {
        return ModulesManager.getResourceStorageModule().createResourceDownloadHelper();
    }

    /**
     * 设置缓存容量大小。
     *
     * @param capacity  容量大小
     */
    public static void setCapacity(final int capacity) {
        ModulesManager.getResourceStorageModule().getResourceCacheHelper().setCapacity(capacity);
    }

    /**
     * 清除资源缓存。
     */
    public static void cleanCache() {
        ModulesManager.getResourceStorageModule().getResourceCacheHelper().clearCache();
    }

}
