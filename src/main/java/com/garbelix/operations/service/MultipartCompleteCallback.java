/*
 * Reports the result of the final step of a multipart upload to the caller's listener, reached
 * through the part callback and its create callback. On error it asks the service to abort the
 * multipart upload, using the token and create result kept on those callbacks, and then reports
 * failure. On success it reports 100 percent followed by the public URL.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;

/**
 * Handles the result of completing a multipart upload; aborts the upload on failure.
 */
public class MultipartCompleteCallback implements IStorageService.OnUploadCallback {

    public final UploadPartCallback uploadPartCallback;

    public MultipartCompleteCallback(UploadPartCallback uploadPartCallback) {
        this.uploadPartCallback = uploadPartCallback;
    }

    /**
     * Progress from the completion step is ignored; the listener only sees the final 100.
     */
    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onResult(GPCException exception, String publicUrl) {
        if (exception.isOccurred()) {
            // Abort is issued before onFailure; abortMutipartPart logs and swallows any exception
            // it hits, so the failure is still reported.
            this.uploadPartCallback.createCallback.uploadResourceService.abortMutipartPart(uploadPartCallback.createCallback.token, this.uploadPartCallback.createMultipartUploadResult);
            this.uploadPartCallback.createCallback.listener.onFailure(exception);
            return;
        }

        this.uploadPartCallback.createCallback.listener.onProgress(100.0f);
        LogUtils.i("UploadResourceService", "completeMutipartPart finish");
        this.uploadPartCallback.createCallback.listener.onFinished(publicUrl);
    }
}
