/*
 * Declares an upload task that is started by start and reports progress, success and failure to a
 * listener.
 */
package com.garbelix.resourcestorage;

import com.garbelix.resourcestorage.listener.ResourceUploadListener;

public interface OPSResourceUploader {

    void start();

    /**
     * 添加上传资源的回调监听，可以监测到上传任务的进度、上传成功、上传失败。
     *
     * @param callback 回调函数
     */
    void setResourceUploadListener(ResourceUploadListener callback);
}
