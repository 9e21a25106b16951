/*
 * Reacts to the server's reply to starting a multipart upload and hands off to the part-upload
 * stage. On failure it reports the exception to the listener and stops. On success it reports 50
 * percent progress and asks the storage service to upload the parts, passing an UploadPartCallback
 * that holds this object. The public final fields carry the token, size, stream, file and listener
 * so that the next stage can read them.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.net.MultipartFormDataFile;

import java.io.InputStream;

public class CreateMultipartCallback implements IStorageService.OnCreateMutipartUploadCallback {
    public final String token;
    public final long fileSize;
    public final InputStream inputStream;
    public final MultipartFormDataFile file;
    public final UploadResourceService.OnUploadResourceListener listener;
    public final UploadResourceService uploadResourceService;

    public CreateMultipartCallback(UploadResourceService uploadResourceService
            , UploadResourceService.OnUploadResourceListener listener
            , String token
            , long fileSize, MultipartFormDataFile file, InputStream inputStream) {
        this.uploadResourceService = uploadResourceService;
        this.listener = listener;
        this.token = token;
        this.fileSize = fileSize;
        this.file = file;
        this.inputStream = inputStream;
    }

    @Override
    public void onResult(GPCException exception, CreateMutipartUploadResult createMutipartUploadResult) {
        if (exception.isOccurred()) {
            listener.onFailure(exception);
        } else {
            listener.onProgress(50);
            // The same createMutipartUploadResult goes both to the service and into
            // UploadPartCallback, so the later abort or complete call refers to the upload just
            // created.
            uploadResourceService.service.uploadMutipartPart(token, createMutipartUploadResult, fileSize, file, inputStream, new UploadPartCallback(this, createMutipartUploadResult));
        }
    }
}
