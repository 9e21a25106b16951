/*
 * Upload contract with two paths: a single direct upload using a token, or a multipart upload. The
 * multipart calls chain through their types. createMutipartUpload yields the
 * CreateMutipartUploadResult that uploadMutipartPart, completeMutipartPart and abortMutipartPart
 * take, and the part results from uploadMutipartPart are what completeMutipartPart needs. Three
 * methods fetch upload tokens for different features.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.service.net.MultipartFormDataFile;

import java.io.InputStream;
import java.util.List;

public interface IStorageService {

    void directUpload(
            UploadTokenResult token,
            MultipartFormDataFile file,
            String mimeType,
            InputStream uploadStream,
            final OnUploadCallback callback
    );

    void createMutipartUpload(
            String contentType,
            String name,
            String etagKey,
            final OnCreateMutipartUploadCallback callback
    );

    /**
     * Its callback delivers a list of part results plus progress updates, and that list feeds
     * completeMutipartPart.
     */
    void uploadMutipartPart(
            String contentType,
            CreateMutipartUploadResult createMutipartUploadResult,
            long partSize,
            MultipartFormDataFile file,
            InputStream uploadStream,
            final OnUploadMutipartPartCallback callback
    );

    void completeMutipartPart(
            String contentType,
            CreateMutipartUploadResult createMutipartUploadResult,
            List<UploadOnePartResult> uploadOnePartResult,
            final OnUploadCallback callback
    );

    /**
     * Takes the same create result as the other multipart calls and reports only an error, with no
     * payload.
     */
    void abortMutipartPart(
            String contentType,
            CreateMutipartUploadResult createMutipartUploadResult,
            final OnAbortMutipartUploadCallback callback
    );

    void getCommunityUploadToken(final String gameId, String showDesc, OnGetUploadTokenResultCallback callback);

    void getLiveChatUploadToken(String gameId, String showDesc, OnGetUploadTokenResultCallback callback);

    void getTSHUploadToken(final String gameId, String showDesc, OnGetUploadTokenResultCallback callback);

    /**
     * Shared by directUpload and completeMutipartPart. onResult hands back the raw server response
     * string alongside the error.
     */
    interface OnUploadCallback {
        void onResult(GPCException error, String serverResponse);

        void onProgress(float progress);
    }

    interface OnAbortMutipartUploadCallback {
        void onResult(GPCException error);
    }

    interface OnCreateMutipartUploadCallback {
        void onResult(GPCException error, CreateMutipartUploadResult createMutipartUploadResult);
    }

    interface OnUploadMutipartPartCallback {
        void onResult(GPCException error, List<UploadOnePartResult> result);

        void onProgress(float progress);
    }
}
