/*
 * Stores strings as Base64 text files under one directory. The constructor makes the directory end
 * with a separator, and write and read both prefix it to a relative name. On write, content is
 * encoded to UTF-8 and then to Base64, and read reverses both steps.
 */
package com.garbelix.operations.migrate.utils.modules.cache;

import android.text.TextUtils;
import android.util.Base64;

import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;

/**
 * 文件读写实现类<br>
 */
public class CacheImpl implements ICache {
    public String cachePath = "";
    private static final String TAG = "BaseCache";

    public CacheImpl(String path) {
        // For example, "/data/cache" becomes "/data/cache/" and "/data/cache/" is kept, so joining
        // it with a file name never doubles or drops the separator.
        if (path.endsWith(File.separator)) {
            cachePath = path;
        } else {
            cachePath = path + File.separator;
        }
        LogUtils.d(TAG, "Cacher cachePath:" + cachePath);
    }

    @Override
    public void write(String path, String content) {
        // Null or empty content is skipped, which leaves any existing file untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        LogUtils.d(TAG, "cacheResponse cachePath-" + cachePath);
        LogUtils.d(TAG, "cachefileName fileName-" + path);
        path = cachePath + path;
        LogUtils.d(TAG, "cacheHttpResponse filePath:" + path);
        try {
            if (!TextUtils.isEmpty(content)) {
                // Flag 0 equals Base64.DEFAULT, matching the decode in read.
                content = Base64.encodeToString(content.getBytes("UTF-8"), 0);
            }
            // The file is written only when FileHelper reports that it exists or was created.
            if (FileHelper.createFileIfNotExist(path)) {
                FileHelper.writeStringToFile(path, content);
            }
        } catch (Exception exception) {
            LogUtils.e(TAG, "", exception);
        }

    }

    @Override
    public String read(String path) {
        path = cachePath + path;
        LogUtils.d(TAG, "readFromCache filePath:" + path);
        String result = FileHelper.readStringFromFile(path);
        // Empty text is returned as is, and if decoding fails the raw file text is returned
        // unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                byte[] data = Base64.decode(result, Base64.DEFAULT);
                result = new String(data, "UTF-8");
            } catch (Exception exception) {
                LogUtils.e(TAG, "", exception);
            }
        }
        return result;
    }
}
