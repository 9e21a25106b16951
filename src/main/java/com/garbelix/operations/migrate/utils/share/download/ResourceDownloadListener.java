package com.garbelix.operations.migrate.utils.share.download;

import com.garbelix.operations.migrate.error.GPCException;

import java.io.File;

public interface ResourceDownloadListener {
    void onDownloadProgress(float progress);

    void onFailure(GPCException e);

    void onSuccess(File file);
}
