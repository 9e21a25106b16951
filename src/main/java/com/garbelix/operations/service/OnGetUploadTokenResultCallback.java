/*
 * Callback through which IStorageService's token getters deliver an error and an upload token
 * result.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.UploadTokenResult;

public interface OnGetUploadTokenResultCallback {
    void onResult(GPCException error, UploadTokenResult uploadTokenResult);
}
