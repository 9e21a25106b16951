/*
 * Downloads a remote image and hands it to the platform share flow. shareImage stores the caller's
 * listener, takes the share-media file provider from the path module and passes an image share
 * action to share. share downloads into that action's directory and, on success, runs the action
 * with the stored context. The context is set only in onPreInit, so shareImage must come after it.
 * onDestroy releases the downloader, and the other lifecycle hooks do nothing.
 */
package com.garbelix.operations.migrate.utils.share;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.PathModule;
import com.garbelix.operations.migrate.utils.share.action.IShareAction;
import com.garbelix.operations.migrate.utils.share.action.InternalImageShareAction;
import com.garbelix.operations.migrate.utils.share.download.IResourceDownload;
import com.garbelix.operations.migrate.utils.share.download.ResourceDownloadImpl;
import com.garbelix.operations.migrate.utils.share.download.ResourceDownloadListener;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;

public class InternalShareModule implements com.garbelix.operations.migrate.utils.modules.Module {

    private static final String TAG = "InternalShareModule";

    //下载文件管理
    private IResourceDownload resourceDownload = new ResourceDownloadImpl();

    private Context context;

    /**
     * Only one listener is kept. A second shareImage call replaces it, so results of an earlier
     * download still in progress go to the newer listener.
     */
    private OnShareResultListener onShareResultListener;

    /**
     * A null action ends the call with no listener callback.
     */
    private void share(final String title, final String url, final IShareAction shareAction) {
        if (shareAction == null) {
            return;
        }
        // The action's allowShareDirectory value is passed to the downloader as the target
        // directory.
        resourceDownload.downloadFile(url, shareAction.allowShareDirectory(), new ResourceDownloadListener() {
            @Override
            public void onDownloadProgress(float progress) {
                LogUtils.d(TAG, "download file progress:" + progress);
            }

            @Override
            public void onFailure(GPCException e) {
                LogUtils.e(TAG, "download file error", e);
                if (onShareResultListener != null) {
                    // On failure the listener gets the exception's readable unique code. With a
                    // null listener the result is dropped and only logged.
                    onShareResultListener.onFailed(e.getReadableUniqueCode());
                }
            }

            @Override
            public void onSuccess(File file) {
                LogUtils.d(TAG, "download file success :" + (file == null ? "" : file.getName()));
                // execute receives the file even when it is null and decides for itself. A false
                // result becomes onFailed with an empty code.
                boolean result = shareAction.execute(context, title, file);
                if (onShareResultListener != null) {
                    if (result) {
                        onShareResultListener.onSuccess();
                    } else {
                        onShareResultListener.onFailed("");
                    }
                }
            }
        });
    }

    @Override
    public void onSessionIdChange(String original, String current) {

    }

    @Override
    public void onGameIdChange(String original, String current) {

    }

    @Override
    public void onIGXIdChange(String original, String current) {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        // Kept for the success callback. Without an earlier onPreInit, the action receives a null
        // context.
        this.context = context;
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {
        // Hands teardown to the downloader.
        resourceDownload.onDestroy();
    }

    public void shareImage(String title, String url, OnShareResultListener onShareResultListener) {
        this.onShareResultListener = onShareResultListener;
        PathModule.FileProviderEntity fileProviderEntity = ModulesManager.pathModule().getShareMediaFileProvider();
        share(title, url, new InternalImageShareAction(fileProviderEntity));
    }

}
