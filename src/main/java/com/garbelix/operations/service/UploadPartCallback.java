/*
 * Handles the part-upload stage. It rescales part progress onto the listener and, when the parts
 * finish, either aborts the upload and reports the error or asks the service to complete it with
 * the returned part list. All shared context comes through the CreateMultipartCallback it was
 * built with.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;

import java.util.List;

public class UploadPartCallback implements IStorageService.OnUploadMutipartPartCallback {
    public final CreateMultipartCallback createCallback;
    public final CreateMutipartUploadResult createMultipartUploadResult;

    public UploadPartCallback(CreateMultipartCallback createCallback, CreateMutipartUploadResult createMultipartUploadResult) {
        this.createCallback = createCallback;
        this.createMultipartUploadResult = createMultipartUploadResult;
    }

    @Override
    public void onProgress(float progress) {
        // Creation already reported 50, so parts take the next band: if progress runs 0 to 100 the
        // listener sees 50 to 90, so 25 becomes 60.
        createCallback.listener.onProgress(50 + 0.4f * progress);
    }

    @Override
    public void onResult(GPCException exception, List<UploadOnePartResult> uploadMutiPartResult) {
        if (exception.isOccurred()) {
            // The abort is issued before the failure is reported, using the token and upload from
            // the creation stage.
            createCallback.uploadResourceService.abortMutipartPart(createCallback.token, createMultipartUploadResult);
            createCallback.listener.onFailure(exception);
        } else {
            createCallback.uploadResourceService.service.completeMutipartPart(createCallback.token, createMultipartUploadResult, uploadMutiPartResult, new MultipartCompleteCallback(this));
        }
    }
}
