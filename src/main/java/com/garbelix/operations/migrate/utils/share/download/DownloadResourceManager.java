/*
 * Keeps an in-memory map from URLs to downloaded files. The key is not the URL itself but the
 * string that MD5.getMD5ofStr returns for it. put, get and delete all convert their argument the
 * same way, so a file stored under a URL is found again by that same URL. clear empties the map.
 */
package com.garbelix.operations.migrate.utils.share.download;

import com.garbelix.operations.migrate.utils.MD5;

import java.io.File;
import java.util.HashMap;

/**
 * 缓存下载的资源
 */
public class DownloadResourceManager {

    private HashMap<String, File> mapping;

    public DownloadResourceManager() {
        mapping = new HashMap<>();
    }

    /**
     * 清空缓存数据
     */
    public void clear() {
        mapping.clear();
    }

    /**
     * 删除当前key所对应的value
     *
     * @param url
     */
    public void delete(String url) {
        String key = new MD5().getMD5ofStr(url);
        mapping.remove(key);
    }

    /**
     * 获取当前key所对应的value
     *
     * @param url
     */
    public File get(String url) {
        String key = new MD5().getMD5ofStr(url);
        File value = null;
        // get returns null both when the URL was never stored and when it was stored with a null
        // file.
        if (mapping.containsKey(key)) {
            value = mapping.get(key);
        }
        return value;
    }

    /**
     * 将当前的key放入value
     *
     * @param key
     * @param value
     */
    public void put(String key, File value) {
        key = new MD5().getMD5ofStr(key);
        mapping.put(key, value);
    }

}
