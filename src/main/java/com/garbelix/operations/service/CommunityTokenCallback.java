/*
 * Receives the result of the community upload-token request and, on success, starts uploading the
 * task's files with that token. Every event goes through a fresh guard, so nothing reaches the
 * caller once the service's task is done.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.utils.LogUtils;

public class CommunityTokenCallback implements OnGetUploadTokenResultCallback {
    public final CommunityUploadTask uploadTask;

    public CommunityTokenCallback(com.garbelix.operations.service.CommunityUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onResult(GPCException exception, final UploadTokenResult uploadTokenResult) {
        UploadResourceService.OnUploadResourceListener uploadResponseListener = new CommunityGuardedListener(this);
        // On a token error the failure goes out through the guard and no upload is attempted;
        // uploadTokenResult is not read on this path.
        if (exception.isOccurred()) {
            LogUtils.e("UploadResourceService", "", exception);
            uploadResponseListener.onFailure(exception);
            return;
        }
        // 10 percent marks a token in hand; the upload steps report from 40 upward.
        uploadResponseListener.onProgress(10.0F);
        // The task's payload is passed as uploadFile's bucketName argument.
        this.uploadTask.uploadService.uploadFile(uploadTokenResult, this.uploadTask.files, this.uploadTask.payload, uploadResponseListener);
    }
}
