/*
 * Works out the SDK's directory paths beneath two roots that onPreInit picks from the context: a
 * cache root and a file root, each preferring external storage and falling back to internal
 * storage. Most getters join a root, the platform separator, a fixed folder name and a trailing
 * separator, and data cache file names are hashed with MD5. onAsyncInit then creates the resource
 * storage folder and empties and recreates the share folder. The setters can override the roots
 * and the context afterwards; before onPreInit or the setters run, the roots are null and every
 * path begins with "null".
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;

public class PathModule implements Module {
    private static final String COMMUNITY_UPDATE_CACHE_PATH_NAME = "Community_update";
    private static final String DATA_CACHE_PATH_NAME = "data_cache";
    private static final String HTTP_RESPONSE_CACHE_PATH_NAME = "http_response_cache";
    private static final String INTERNAL_SHARE_MEDIA_DIR = "ops/share/.nomedia";
    private static final String LIVECHAT_UPDATE_CACHE_PATH_NAME = "LiveChat_update";
    private static final String VALVAVIK_UPDATE_CACHE_PATH_NAME = "valvavik_update";
    private static final String RESOURCE_STORAGE_MEDIA_DIR = "ops/resourcestorage/.nomedia";
    private static final String TAG = "PathModule";
    private static final String TSH_UPDATE_CACHE_PATH_NAME = "TSH_update";
    /**
     * Both roots are absolute paths with no trailing separator, so each getter adds one before its
     * folder name.
     */
    private String cacheRootDir;
    private Context context;
    private String fileRootDir;

    public String getCacheRootDir()
    {
        return this.cacheRootDir;
    }

    public String getCommunityUpdateCachePath()
    {
        String rootDir = this.fileRootDir;
        String separator = File.separator;
        return rootDir + separator + "Community_update" + separator;
    }

    /**
     * The result is the data cache folder followed directly by the MD5 string of fileName, for
     * example root + "/data_cache/" + hash, since getDataCachePath already ends with a separator.
     */
    public String getDataCacheFilePath(String fileName)
    {
        MD5 md5 = new MD5();
        return getDataCachePath() + md5.getMD5ofStr(fileName);
    }

    /**
     * moduleName goes in unhashed as a subfolder and only the file name is hashed, giving
     * data_cache/moduleName/hash.
     */
    public String getDataCacheFilePath(String moduleName, String fileName)
    {
        MD5 md5 = new MD5();
        return getDataCachePath() + moduleName + File.separator + md5.getMD5ofStr(fileName);
    }

    public String getDataCachePath()
    {
        String rootDir = this.fileRootDir;
        String separator = File.separator;
        return rootDir + separator + "data_cache" + separator;
    }

    public String getHttpResponsCachePath()
    {
        String rootDir = this.fileRootDir;
        String separator = File.separator;
        return rootDir + separator + "http_response_cache" + separator;
    }

    public String getInternalShareMediaPath()
    {
        // Takes the cache root of the registered PathModule rather than this instance's field, and
        // may create one through firstAidModule if none is registered; this path lies under the
        // cache root, unlike the resource storage path.
        String rootDir = ModulesManager.pathModule().getCacheRootDir();
        String separator = File.separator;
        return rootDir + separator + "ops/share/.nomedia" + separator;
    }

    public String getLiveChatUpdateCachePath()
    {
        String rootDir = this.fileRootDir;
        String separator = File.separator;
        return rootDir + separator + "LiveChat_update" + separator;
    }

    public String getLogStrogeDir()
    {
        // Joined with a literal slash and no trailing separator, unlike the other folder getters.
        return getCacheRootDir() + "/sdk-log";
    }

    public String getValvaVikUpdateCachePath()
    {
        String rootDir = this.fileRootDir;
        String separator = File.separator;
        return rootDir + separator + "valvavik_update" + separator;
    }

    public String getResourceStorageMediaPath()
    {
        String rootDir = this.fileRootDir;
        String separator = File.separator;
        return rootDir + separator + "ops/resourcestorage/.nomedia" + separator;
    }

    public FileProviderEntity getShareMediaFileProvider()
    {
        // The authority is the package name plus ".ops.share"; this throws a NullPointerException
        // if the context was never set.
        return new FileProviderEntity(getInternalShareMediaPath(), this.context.getApplicationInfo().packageName + ".ops.share");
    }

    public String getTSHUpdateCachePath()
    {
        String rootDir = this.fileRootDir;
        String separator = File.separator;
        return rootDir + separator + "TSH_update" + separator;
    }

    public String getTempDir()
    {
        return this.cacheRootDir;
    }

    public void onAsyncInit()
    {
        try
        {
            // Order matters: the share folder is emptied and then recreated, so it starts empty
            // after each async init, while the resource storage folder is only created and keeps
            // its files; an exception is logged and skips the remaining steps.
            FileHelper.createDirectory(getResourceStorageMediaPath());
            FileHelper.deleteFilesInDir(getInternalShareMediaPath());
            FileHelper.createDirectory(getInternalShareMediaPath());
            return;
        }
        catch (Exception e)
        {
            LogUtils.e("PathModule", "", e);
        }
    }

    public void onDestroy() {}

    public void onGameIdChange(String oldId, String newId) {}

    public void onIGXIdChange(String oldId, String newId) {}

    public void onInitFinish() {}

    public void onPreInit(Context context, Configuration configuration)
    {
        this.context = context;
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead; the files directory below falls back the same way.
        if (context.getExternalCacheDir() != null) {
            this.cacheRootDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            this.cacheRootDir = context.getCacheDir().getAbsolutePath();
        }
        if (context.getExternalFilesDir(null) != null) {
            this.fileRootDir = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            this.fileRootDir = context.getFilesDir().getAbsolutePath();
        }
    }

    public void onSessionIdChange(String oldId, String newId) {}

    public void setCacheRootDir(String cacheRootDir)
    {
        this.cacheRootDir = cacheRootDir;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setFileRootDir(String fileRootDir)
    {
        this.fileRootDir = fileRootDir;
    }

    /**
     * Mutable pair of a directory path and a content authority string, as built by
     * getShareMediaFileProvider.
     */
    public static class FileProviderEntity
    {
        private String authority;
        private String path;

        public FileProviderEntity(String path, String authority)
        {
            this.path = path;
            this.authority = authority;
        }

        public String getAuthority()
        {
            return this.authority;
        }

        public String getPath()
        {
            return this.path;
        }

        public void setAuthority(String authority)
        {
            this.authority = authority;
        }

        public void setPath(String path)
        {
            this.path = path;
        }
    }
}
