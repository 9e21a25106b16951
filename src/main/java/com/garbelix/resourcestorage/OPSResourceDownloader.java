/*
 * Declares a download task that takes a resource's download key and id, optionally with an image
 * size, and reports through a ResourceDownloadListener.
 */
package com.garbelix.resourcestorage;

import com.garbelix.resourcestorage.listener.ResourceDownloadListener;

public interface OPSResourceDownloader {

    void start(String downloadKey, String resourceId);

    void start(String downloadKey, String resourceId, OPSImageSizeType sizeType);

    void setResourceDownloadListener(ResourceDownloadListener callback);
}
