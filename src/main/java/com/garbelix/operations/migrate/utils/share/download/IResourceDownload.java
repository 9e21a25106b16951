package com.garbelix.operations.migrate.utils.share.download;

public interface IResourceDownload {
    void downloadFile(String url, String parentPath, ResourceDownloadListener listener);

    void onDestroy();
}
