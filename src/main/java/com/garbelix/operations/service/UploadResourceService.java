/*
 * Uploads a set of files to storage for one of three destinations, which differ only in the token
 * request made. An uploadFileFor call submits a task to the shared network executor and keeps its
 * Future. The task fetches a token, and its callback calls uploadFile, which turns file
 * descriptions into multipart form files and sends each either as an image, compressed first, or
 * as a raw stream. Files below the size limit go up in one direct request, larger ones through the
 * multipart path, with progress reported as 10, then 40, then 40 to 100. The stored Future backs
 * both cancel and the done check the guarded listeners use.
 */
package com.garbelix.operations.service;

import android.content.Context;
import android.net.Uri;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.NetworkExcutor;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.service.net.AbsoluteFileSystemPathMultipartFormDataFile;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.service.net.MultipartFormDataFile;
import com.garbelix.operations.service.net.UploadFileInfoMultipartFormDataFile;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.IO;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class UploadResourceService {

    private static final String TAG = "UploadResourceService";
    private final Context context;
    /**
     * Size limit for both branches: images pass it to compressImage and compare the compressed
     * size with it, while other files compare their size divided by 1024 with the literal 5120.
     */
    private static final int MAX_SIZE = 5120;
    private static final int DEFAULT_INSAMPLESIZE = 2;
    private static final int DEFAULT_QUALITY = 90;

    /**
     * Storage backend for token requests, direct and multipart uploads and aborts; package-private
     * so the task classes can call its token methods.
     */
    IStorageService service = new StorageServiceAGImp();

    /**
     * Future of the most recently submitted task; each uploadFileFor call replaces it, and cancel
     * and taskIsDone read it in synchronized methods.
     */
    private Future<?> future;

    public UploadResourceService(Context context) {
        this.context = context;
    }

    /**
     * Progress values are percentages. In the shown code onFileException is used only when image
     * compression fails; token, stream and upload errors use onFailure.
     */
    public interface OnUploadResourceListener {
        void onProgress(float progress);

        void onFailure(GPCException exception);

        void onFinished(String publicUrl);

        void onFileException(GPCException exception);
    }

    /**
     * Best-effort cleanup: the abort result is ignored and any exception thrown while issuing it
     * is logged, so callers can report their own failure right after.
     */
    final void abortMutipartPart(String token, CreateMutipartUploadResult createResult) {
        LogUtils.i(TAG, "abortMutipartPart");
        IStorageService.OnAbortMutipartUploadCallback abortCallback = new IStorageService.OnAbortMutipartUploadCallback() {
            @Override
            public void onResult(GPCException exception) {

            }
        };

        try {
            service.abortMutipartPart(token, createResult, abortCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Returns an open stream, or null when neither the content URI nor the absolute path opens;
     * the caller must close it.
     */
    private InputStream getFileInputStream(MultipartFormDataFile file) {
        InputStream in = null;

        // Try the content URI first, then fall back to the absolute file path
        try {
            LogUtils.d(TAG, "getFileInputStream" + " uri :" + file.getUri());
            in = context.getContentResolver().openInputStream(Uri.parse(file.getUri()));
            // openInputStream can return null without throwing, so null falls through to the path
            // attempt.
            if (in != null) {
                return in;
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "", e);
        }

        try {
            LogUtils.d(TAG, "getFileInputStream" + " path :" + file.getAbsolutePath());
            File f = new File(file.getAbsolutePath());
            in = new FileInputStream(f);
        } catch (Exception e) {
            LogUtils.i(TAG, "", e);
        }

        return in;
    }

    /**
     * Null input gives an empty map and null entries are skipped; an empty result uploads nothing,
     * so the listener gets no event after the 10 percent from the token callback.
     */
    private Map<String, MultipartFormDataFile> transform(Map<String, UploadFileInfoJ> uploadFiles) {
        Map<String, MultipartFormDataFile> files = new HashMap<>();
        if (uploadFiles != null) {
            for (String key : uploadFiles.keySet()) {
                UploadFileInfoJ fileInfoJ = uploadFiles.get(key);
                if (fileInfoJ != null) {
                    // Internal files are read by absolute path with the given type; others are
                    // wrapped as they are.
                    MultipartFormDataFile file = fileInfoJ.isInternalFile() ? new AbsoluteFileSystemPathMultipartFormDataFile(fileInfoJ.getAbsoluteFileSystemPath(), fileInfoJ.getType()) : new UploadFileInfoMultipartFormDataFile(fileInfoJ);
                    files.put(key, file);
                }
            }
        }

        return files;
    }

    /**
     * Each file is started in HashMap iteration order, which is not fixed, and all report to the
     * same listener, so several files produce several progress runs and several finish or failure
     * events.
     */
    final void uploadFile(UploadTokenResult uploadTokenResult, HashMap<String, UploadFileInfoJ> uploadFiles, String bucketName, OnUploadResourceListener uploadResponseListener) {
        Map<String, MultipartFormDataFile> files = transform(uploadFiles);
        for (MultipartFormDataFile file : files.values()) {
            // Substring match: any type containing image, such as image/png, takes the compression
            // path.
            if (file.getType().contains("image")) {
                uploadImage(uploadTokenResult, file, bucketName, uploadResponseListener);
            } else {
                uploadOtherFormatsFile(uploadTokenResult, file, bucketName, uploadResponseListener);
            }
        }
    }

    private void uploadImage(UploadTokenResult uploadTokenResult, MultipartFormDataFile file, String bucketName, OnUploadResourceListener uploadResponseListener) {
        LogUtils.i(TAG, "uploadImage");

        HTTPRequest.Companion.CompressImageResult bmpResult;
        try {
            bmpResult = HTTPRequest.Companion.compressImage(this.context, file.getAbsolutePath(), file.getUri(), MAX_SIZE);
        } catch (Exception e) {
            LogUtils.e(TAG, "compressImage", e);
            // An exception whose message equals IMAGE_TOO_LARGE is reported with that code; any
            // other compression error is reported as 8001.
            uploadResponseListener.onFileException(GPCException.exception(Constant.Error.IMAGE_TOO_LARGE.equals(e.getMessage()) ? Constant.Error.IMAGE_TOO_LARGE : "8001"));
            return;
        }
        // 40 percent ends preparation; direct uploads scale their own 0 to 100 into the remaining
        // 60, so 50 from storage becomes 40 + 0.6 × 50 = 70.
        uploadResponseListener.onProgress(40.f);

        // Strictly below MAX_SIZE goes direct; MAX_SIZE or more goes multipart, with the
        // compressed size as the origin size.
        if (bmpResult.getFileSize() < MAX_SIZE) {
            LogUtils.i(TAG, "directUpload");
            LogUtils.d(TAG, "upload size:" + bmpResult.getFileSize());

            service.directUpload(uploadTokenResult, file, bucketName, bmpResult.getStream(), new IStorageService.OnUploadCallback() {
                @Override
                public void onProgress(float progress) {
                    uploadResponseListener.onProgress(40 + 0.6f * progress);
                }

                @Override
                public void onResult(GPCException exception, String publicUrl) {
                    if (exception.isOccurred()) {
                        uploadResponseListener.onFailure(exception);
                        return;
                    }

                    uploadResponseListener.onFinished(publicUrl);
                }
            });
        } else {
            LogUtils.i(TAG, "MutipartUpload");
            uploadMutipart(uploadTokenResult, file, bmpResult.getFileSize(), bmpResult.getStream(), bucketName, uploadResponseListener);
        }

        LogUtils.i(TAG, "destroy compress image result");
        // destroy runs as soon as the direct or multipart call returns, whether or not that upload
        // has completed.
        bmpResult.destroy();
    }

    private void uploadMutipart(UploadTokenResult uploadTokenResult, final MultipartFormDataFile file, long originFileSize, final InputStream in, String bucketName, final OnUploadResourceListener uploadResponseListener) {
        String token = uploadTokenResult.getToken();
        // The callback keeps this service, the listener and the token; MultipartCompleteCallback
        // later reads them back through the part callback to abort or report.
        CreateMultipartCallback multipartCallback = new CreateMultipartCallback(this, uploadResponseListener, token, originFileSize, file, in);
        service.createMutipartUpload(token, file.getName(), bucketName, multipartCallback);
    }

    private void uploadOtherFormatsFile(UploadTokenResult uploadTokenResult, MultipartFormDataFile file, String bucketName, OnUploadResourceListener uploadResponseListener) {
        LogUtils.i(TAG, "uploadOtherFormatsFile");
        // Null means neither source could be opened; this is reported as failure 8001 before any
        // 40 percent progress.
        InputStream in = getFileInputStream(file);
        if (in == null) {
            uploadResponseListener.onFailure(GPCException.exception("8001"));
            return;
        }

        uploadResponseListener.onProgress(40.0f);

        // Integer division: a size of 5242879 gives 5119 and goes direct, 5242880 gives 5120 and
        // goes multipart; the divided value, not the raw size, becomes the origin size.
        if (file.getSize() / 1024 < 5120) {
            service.directUpload(uploadTokenResult, file, bucketName, in, new IStorageService.OnUploadCallback() {
                @Override
                public void onProgress(float progress) {
                    uploadResponseListener.onProgress(40 + 0.6f * progress);
                }

                @Override
                public void onResult(GPCException exception, String publicUrl) {
                    if (exception.isOccurred()) {
                        uploadResponseListener.onFailure(exception);
                        return;
                    }

                    uploadResponseListener.onFinished(publicUrl);
                }
            });
        } else {
            uploadMutipart(uploadTokenResult, file, file.getSize() / 1024, in, bucketName, uploadResponseListener);
        }

        LogUtils.i(TAG, "close input stream");
        // The stream is closed right after the upload call returns, in both branches.
        IO.close(in);
    }

    /**
     * Does nothing when there is no task or it is already cancelled or done. cancel(true)
     * interrupts the worker if it is running, and afterwards taskIsDone is true, so the guarded
     * listeners drop later events.
     */
    public synchronized void cancel() {
        if (this.future == null) {
            return;
        }

        if (this.future.isCancelled()) {
            return;
        }

        if (this.future.isDone()) {
            return;
        }

        LogUtils.d(TAG, "cancel upload task");
        this.future.cancel(true);
    }

    /**
     * False before any upload starts; true once the latest task has returned, thrown or been
     * cancelled.
     */
    public synchronized boolean taskIsDone() {
        return this.future != null && this.future.isDone();
    }

    public void uploadFileForCommunity(final String userId, final String gameId, final String ssoToken, final HashMap<String, UploadFileInfoJ> files, final String payload, final OnUploadResourceListener uploadResponseListener) {
        LogUtils.i(TAG, "uploadFileForCommunity");
        // Replaces any earlier Future, so cancel and taskIsDone now refer to this task only;
        // payload later becomes uploadFile's bucketName.
        future = NetworkExcutor.instance().submit(new CommunityUploadTask(this, userId, ssoToken, uploadResponseListener, files, payload));
    }

    public void uploadFileForLiveChat(final String userId, final String gameId, final String ssoToken, final HashMap<String, UploadFileInfoJ> files, final String payload, final OnUploadResourceListener uploadResponseListener) {
        LogUtils.i(TAG, "uploadFileForLiveChat");
        // Replaces any earlier Future; from here on, cancel and the guards only see this live-chat
        // task.
        future = NetworkExcutor.instance().submit(new LiveChatUploadTask(this, userId, ssoToken, uploadResponseListener, files, payload));
    }

    public void uploadFileForTSH(final String userId, final String gameId, final String ssoToken, final HashMap<String, UploadFileInfoJ> files, final String payload, final OnUploadResourceListener uploadResponseListener) {
        LogUtils.i(TAG, "uploadFileForTSH");
        // Replaces any earlier Future; from here on, cancel and the guards only see this TSH task.
        future = NetworkExcutor.instance().submit(new TshUploadTask(this, userId, ssoToken, uploadResponseListener, files, payload));
    }

}
