/*
 * Downloads a file from a URL into a given folder through the general service client, and reuses
 * an earlier result when this instance has already downloaded the same URL. downloadFile first
 * checks the DownloadResourceManager cache. On a miss it takes the file name from the URL, starts
 * the request and forwards progress to the listener. A reply of "success" caches the file and
 * reports it; any other reply wraps the error and reports failure. onDestroy empties the cache.
 */
package com.garbelix.operations.migrate.utils.share.download;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseHeaders;
import com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;
import java.util.Map;

/**
 * 下载文件,如图片
 */
public class ResourceDownloadImpl implements IResourceDownload {

    private static final String TAG = "ResourceDownloadImpl";

    private ILegacyServiceClient service;

    private DownloadResourceManager downloadResourceManager;

    public ResourceDownloadImpl() {
        service = ModulesManager.serviceFactory().getGeneralService();
        downloadResourceManager = new DownloadResourceManager();
    }

    @Override
    public void downloadFile(final String url, String parentPath, final ResourceDownloadListener downloadListener) {
        // Without a listener there is nowhere to deliver the result, so nothing is downloaded or
        // cached.
        if (downloadListener == null) {
            return;
        }

        LogUtils.d(TAG, "downloadImage url:" + url);

        // On a cache hit the listener gets the stored file at once and no request is made.
        File file = downloadResourceManager.get(url);
        if (file != null) {
            LogUtils.d(TAG, "downloadImage by cache,cache id: +" + file.getPath());
            downloadListener.onSuccess(file);
            return;
        }

        // The file name is everything after the last slash: "img/a.png" gives "a.png". With no
        // slash, lastIndexOf returns -1, so subIndex is 0 and the whole URL is kept. A trailing
        // slash gives an empty name.
        int subIndex = url.lastIndexOf("/") + 1;
        String fileName = url.substring(subIndex);

        LogUtils.d(TAG, "really downloadImage fileName:" + fileName);

        // The header delegate returns null, so this class supplies no request headers of its own.
        service.downloadFileRequest(url, null, fileName, parentPath, new HTTPRequestHeadersDelegate() {
            @Override
            public Map<String, String> getHeaders() {
                return null;
            }
        }, new ILegacyServiceClient.DownloadRequestListener() {

            @Override
            public void onDownloadProgress(float progress) {
                downloadListener.onDownloadProgress(progress);
            }

            @Override
            public void onDownloadRequestFinished(GPCException exception, String responseString, File file,
                                                  HTTPResponseHeaders responseHeaders) {
                String responseValue = responseString;
                LogUtils.d(TAG, "download responseString:" + responseValue);
                // Only the exact string "success" counts as done. Any other value, including null,
                // takes the failure branch whatever the exception argument holds.
                if ("success".equals(responseValue)) {
                    // The file is cached before the callback, so it stays cached even if the
                    // listener throws. The try/catch keeps that exception from propagating back
                    // into the service client.
                    downloadResourceManager.put(url, file);
                    try {
                        downloadListener.onSuccess(file);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                } else {
                    try {
                        // A new GPCException is built from "700201" and the received exception
                        // (which may be null) and replaces it. Every failed download therefore
                        // reaches the listener in this one form.
                        exception = GPCException.exception("700201", null, null, exception);
                        downloadListener.onFailure(exception);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // This method does not cancel requests already started, and their callbacks may still put
        // files into the cache afterwards.
        downloadResourceManager.clear();
    }

}
