/*
 * Wraps the caller's listener for a community upload so that progress, failure, finish and
 * file-error events reach it only while the service still reports its task as not done. Each
 * method follows the same chain from token callback to upload task to service, calls taskIsDone
 * first, logs and drops the event when it is true, and otherwise passes the argument through
 * unchanged.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;

/**
 * Forwards events to the caller's listener unless the upload task has already finished.
 */
public class CommunityGuardedListener implements UploadResourceService.OnUploadResourceListener {

    /**
     * Path back to the upload task, whose service supplies the done check and whose listener
     * receives forwarded events.
     */
    public final CommunityTokenCallback tokenCallback;

    public CommunityGuardedListener(CommunityTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onProgress(float progress) {
        // taskIsDone reads the service's latest Future, so this is true once that task has
        // returned, thrown or been cancelled, and false if no task was ever submitted.
        if (tokenCallback.uploadTask.uploadService.taskIsDone()) {
            LogUtils.d("UploadResourceService", "onProgress&Task Done");
            return;
        }
        tokenCallback.uploadTask.uploadResponseListener.onProgress(progress);
    }

    @Override
    public void onFailure(GPCException exception) {
        if (tokenCallback.uploadTask.uploadService.taskIsDone()) {
            LogUtils.d("UploadResourceService", "onFailure&Task Done");
            return;
        }
        tokenCallback.uploadTask.uploadResponseListener.onFailure(exception);
    }

    @Override
    public void onFinished(String publicUrl) {
        if (tokenCallback.uploadTask.uploadService.taskIsDone()) {
            LogUtils.d("UploadResourceService", "onFinished&Task Done");
            return;
        }
        tokenCallback.uploadTask.uploadResponseListener.onFinished(publicUrl);
    }

    @Override
    public void onFileException(GPCException exception) {
        if (tokenCallback.uploadTask.uploadService.taskIsDone()) {
            LogUtils.d("UploadResourceService", "onFileException&Task Done");
            return;
        }
        tokenCallback.uploadTask.uploadResponseListener.onFileException(exception);
    }

}
