/*
 * Runnable for one TSH upload request, carrying the service, credentials, caller listener, file
 * map and payload. Running it only requests a TSH upload token; TshTokenCallback reads these
 * fields back to do the upload.
 */
package com.garbelix.operations.service;

import java.util.HashMap;

public class TshUploadTask implements Runnable {

    public final UploadResourceService uploadService;

    public final String userId;

    public final String ssoToken;

    public final UploadResourceService.OnUploadResourceListener uploadResponseListener;

    /**
     * Raw map handed to uploadFile, which reads it as keys to UploadFileInfoJ.
     */
    public final HashMap files;

    public final String payload;

    public TshUploadTask(UploadResourceService uploadService, String userId, String ssoToken, UploadResourceService.OnUploadResourceListener uploadResponseListener, HashMap files, String payload) {
        this.uploadService = uploadService;
        this.userId = userId;
        this.ssoToken = ssoToken;
        this.uploadResponseListener = uploadResponseListener;
        this.files = files;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The service stores the Future of this Runnable, so taskIsDone tracks this token request.
        this.uploadService.service.getTSHUploadToken(this.userId, this.ssoToken, new TshTokenCallback(this));
    }
}
