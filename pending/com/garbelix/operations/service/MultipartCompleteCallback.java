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

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onResult(GPCException exception, String publicUrl) {
        if (exception.isOccurred()) {
            this.uploadPartCallback.createMultipartCallback.uploadService.abortMutipartPart(uploadPartCallback.createMultipartCallback.token, this.uploadPartCallback.createResult);
            this.uploadPartCallback.createMultipartCallback.uploadResponseListener.onFailure(exception);
            return;
        }

        this.uploadPartCallback.createMultipartCallback.uploadResponseListener.onProgress(100.0f);
        LogUtils.i("UploadResourceService", "completeMutipartPart finish");
        this.uploadPartCallback.createMultipartCallback.uploadResponseListener.onFinished(publicUrl);
    }
}
