/*
 * Handles the result of the TSH upload-token request: reports failure, or reports 10 percent and
 * hands the token, files and payload to the service's uploadFile. All events go through a
 * TshGuardedListener, so none reach the caller once the service's task is done.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.utils.LogUtils;

public class TshTokenCallback implements OnGetUploadTokenResultCallback {

    public final TshUploadTask uploadTask;

    public TshTokenCallback(TshUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onResult(GPCException exception, final UploadTokenResult uploadTokenResult) {
        UploadResourceService.OnUploadResourceListener uploadResponseListener = new TshGuardedListener(this);
        // A token error is reported as failure and stops here; no upload is attempted.
        if (exception.isOccurred()) {
            LogUtils.e("UploadResourceService", "", exception);
            uploadResponseListener.onFailure(exception);
            return;
        }
        // 10 percent marks the token step; upload steps report from 40 upward.
        uploadResponseListener.onProgress(10.0F);
        // payload is passed as the bucketName argument.
        this.uploadTask.uploadService.uploadFile(uploadTokenResult, this.uploadTask.files, this.uploadTask.payload, uploadResponseListener);
    }
}
