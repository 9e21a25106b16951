/*
 * Uploads files to a remote storage service and fetches the upload tokens those uploads need.
 * Token requests go through getUploadToken, which answers from a per-purpose cache keyed by the
 * MD5 of the user id and otherwise asks the server and caches the raw reply. One upload path,
 * directUpload, sends the whole stream in a single multipart form post. The other path runs
 * createMutipartUpload, then uploadMutipartPart, which cuts the stream into parts and posts each
 * through uploadOnePart, and ends with completeMutipartPart or abortMutipartPart using the upload
 * id from the first step. Every HTTP reply is mapped to a GPCException: "4000" for connection
 * errors, "6000" for a non-success status, "8000" when the JSON envelope reports failure and
 * "5001" when the body cannot be read or parsed.
 */
package com.garbelix.operations.service;

import android.text.TextUtils;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBytesBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestMultipartBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStreamBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.cache.ICache;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.service.net.MultipartFormDataFile;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.IO;
import com.garbelix.operations.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IStorageService with every POST on uploadService and one shared request config.
 * Callers learn results only through the callbacks they pass, never through return values.
 */
public class StorageServiceAGImp implements IStorageService {

    /**
     * Charset named in the Content-Type header of every multipart part.
     */
    private static final String CHAR_SET = "UTF-8";
    private static final String TAG = "StorageServiceAGImp";

    /**
     * Size in bytes of the buffer readPart fills, and so the largest part uploadMutipartPart
     * sends: 5 * 1024 * 1024 = 5242880 bytes.
     */
    public static final int DEFAULT_UPLOAD_SIZE = 5 * 1024 * 1024;
    /**
     * Divisor uploadMutipartPart uses to turn filesize into a part count, rounding up; it is not
     * compared with the byte length of any part.
     */
    public static final int MAX_SIZE_PART = 5120;

    /**
     * Receives the outcome of one uploadOnePart call; the exception argument is always non-null,
     * and result is null on every error path.
     */
    public interface UploadPartCallback {
        void onUploadPartResult(GPCException exception, UploadOnePartResult result);
    }

    /**
     * One cache per token purpose, so community, ticket and live chat tokens for the same user
     * never overwrite each other; each is written only by getUploadToken.
     */
    private ICache cacheCommunity = ModulesManager.cacheModule().createCommunityUpdateCache();
    private ICache cacheTSH = ModulesManager.cacheModule().createTSHUpdateCache();
    private ICache cacheLiveChat= ModulesManager.cacheModule().createLiveChatUpdateCache();

    /**
     * tokenService carries the token GETs; uploadService carries every POST in this class,
     * including each part of a multipart upload.
     */
    private HTTPService tokenService = ModulesManager.serviceFactory().getSyncHTTPService();
    private HTTPService uploadService = ModulesManager.serviceFactory().getSingleLinkSyncHTTPService();
    /**
     * Built once in the constructor and passed to every uploadService.post call.
     */
    private HTTPRequestConfig defaultHttpRequestConfig;

    public StorageServiceAGImp() {
        defaultHttpRequestConfig = new HTTPRequestConfig();
        // Retries are turned off for uploads, and the read timeout is 1000 * 60 = 60000 ms.
        defaultHttpRequestConfig.setShouldRetry(false);
        defaultHttpRequestConfig.setReadTimeOut(1000 * 60);
    }

    /**
     * Builds a multipart/form-data body: one text part per entry of params, then, if inputStream
     * is non-null, a binary part named "file" that streams from it. The same boundary string must
     * reach the builder and the Content-Type header, which is why both are set here from the one
     * argument. A null or empty params map yields a body with only the file part.
     */
    private HTTPRequestMultipartBody generateHttpRequestMultipartBody(InputStream inputStream, String filename, Map<String, String> params, String boundary) {
        HTTPRequestMultipartBody.Build builder = new HTTPRequestMultipartBody.Build();

        if (params != null && params.size() > 0) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();

                int length = 0;
                // Each value is turned into bytes and copied into a buffer of exactly that length,
                // so the part body holds the value's bytes and nothing more; an empty value gives
                // an empty part.
                length += ((String) entry.getValue()).getBytes().length;

                ByteBuffer byteBuffer = ByteBuffer.allocate(length);

                byteBuffer.put(((String) entry.getValue()).getBytes());
                HTTPRequestBytesBody httpRequestBody = new HTTPRequestBytesBody(byteBuffer.array());

                List<String> httpHeaders = new ArrayList<>();
                // The map key becomes the form field name, and the value is declared as 8-bit text
                // in CHAR_SET.
                httpHeaders.add("Content-Disposition: form-data; name=\"" + (String) entry.getKey() + "\"");
                httpHeaders.add("Content-Type: text/plain; charset=" + CHAR_SET);
                httpHeaders.add("Content-Transfer-Encoding: 8bit");
                builder.appendBody(httpRequestBody, httpHeaders);
            }
        }

        if(inputStream != null){
            HTTPRequestStreamBody httpRequestBody = new HTTPRequestStreamBody(inputStream);
            List<String> httpHeaders = new ArrayList<>();
            // The filename attribute is added only for a non-empty name; null or "" leaves just
            // name="file".
            String contentDisposition = TextUtils.isEmpty(filename) ?
                    "Content-Disposition: form-data; name=\"file\";" :
                    "Content-Disposition: form-data; name=\"file\";filename=\"" + filename + "\"";

            httpHeaders.add(contentDisposition);
            httpHeaders.add("Content-Type: application/octet-stream; charset=" + CHAR_SET);

            builder.appendBody(httpRequestBody, httpHeaders);
        }

        // The boundary bytes separate the parts inside the body, and the same text is repeated in
        // the Content-Type so the receiver can find those separators.
        HTTPRequestMultipartBody httpRequestBody = builder.boundary(boundary.getBytes()).build();
        httpRequestBody.setContentType("multipart/form-data;boundary=" + boundary);

        return httpRequestBody;
    }

    /**
     * Sends the whole stream plus token, filename and payload as one multipart post to the upload
     * resource. Progress goes to 0 before the body is built, 50 just before the post, and 100 when
     * any response arrives, even a failed one.
     */
    @Override
    public void directUpload(final UploadTokenResult uploadTokenResult, MultipartFormDataFile multipartFormDataFile, String payload, InputStream inputStream, final OnUploadCallback callback) {
        LogUtils.d(TAG, "upload");

        if(null != callback){
            callback.onProgress(0);
        }

        Map<String, String> headers = new HashMap<>();
        Map<String, String> multipartFormParams = new HashMap<>();
        multipartFormParams.put("token", uploadTokenResult.getToken());
        multipartFormParams.put("filename", multipartFormDataFile.getName());
        multipartFormParams.put("payload",payload);

        // A new random boundary per request, made from a fixed run of dashes followed by a UUID.
        String boundary = "----------------------"+UUID.randomUUID().toString();

        HTTPRequestMultipartBody httpRequestBody = generateHttpRequestMultipartBody(inputStream,multipartFormDataFile.getName(),multipartFormParams,boundary);
        String uploadUrl = APIHelperKt.uploadResource();

        if(null != callback){
            callback.onProgress(50);
        }

        HTTPServiceCallback httpServiceCallback = new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {

                if (null != callback) {
                    // Error code "4000" wraps the connection error's own code as the underlying
                    // exception.
                    GPCException exception = GPCException.exception("4000")
                            .underlyingException(GPCException.exception("" + t.getError().getCode()));
                    callback.onResult(exception, null);
                }
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                if (null != callback) {
                    callback.onProgress(100);
                }

                // A non-success status becomes "6000" wrapping the status code; for example, a 500
                // reply gives 6000 with underlying 500.
                if (!response.isSuccess()) {
                    if (null != callback) {
                        GPCException exception = GPCException.exception("6000")
                                .underlyingException(GPCException.exception("" + response.getCode()));
                        callback.onResult(exception, null);
                    }
                    return;
                }

                try {
                    String json = response.getBody().getString();
                    LogUtils.d(TAG, "response:" + json);

                    // Unlike the multipart steps, the envelope is not parsed here; the caller gets
                    // the body text as is.
                    callback.onResult(GPCException.noneException(),json);

                } catch (Exception e) {
                    // Reading the body failed, which is reported as "5001".
                    if (null != callback) {
                        callback.onResult(GPCException.exception("5001"), null);
                    }
                }
            }
        };
        // headers is empty; every field travels in the multipart body.
        uploadService.post(uploadUrl,headers,httpRequestBody,null,defaultHttpRequestConfig,httpServiceCallback);
    }

    @Override
    public void getCommunityUploadToken(final String userId,
                                        final String ssoToken,
                                        final OnGetUploadTokenResultCallback callback) {
        final String url = "/social/community/upload_token";
        // Community tokens live in cacheCommunity; the getters below differ from this one only in
        // path and cache.
        getUploadToken(url, cacheCommunity,userId,ssoToken,callback);
    }

    @Override
    public void getTSHUploadToken(final String userId,
                                        final String ssoToken,
                                        final OnGetUploadTokenResultCallback callback) {
        final String url = "/cs/ticket/upload-token";
        getUploadToken(url, cacheTSH,userId,ssoToken,callback);
    }

    @Override
    public void getLiveChatUploadToken(final String userId,
                                  final String ssoToken,
                                  final OnGetUploadTokenResultCallback callback) {
        final String url = "/cs/livechat/upload_token";
        getUploadToken(url, cacheLiveChat,userId,ssoToken,callback);
    }

    /**
     * Returns a token from myCache when a cached reply parses to a valid UploadTokenResult, and
     * otherwise GETs tokenUrl with the sso_token header. The cache is keyed per user by
     * MD5(userId) and holds the full reply JSON rather than just the token, so the same parsing
     * runs on cached and fresh data.
     */
    private void getUploadToken(final String tokenUrl,
                                final ICache myCache,
                                final String userId,
                                final String ssoToken,
                                final OnGetUploadTokenResultCallback callback){
        final String myCacheId = new MD5().getMD5ofStr(userId);
        // useCache becomes true only after a cached token was handed to a non-null callback; with
        // a null callback the network request still runs.
        boolean useCache = false;

        String cache = myCache.read(myCacheId);

        // Any parse failure of the cached text is logged and treated like a cache miss, falling
        // through to the request.
        if (!TextUtils.isEmpty(cache)) {
            try {
                GeneralResponse generalResponse = GeneralResponse.generator(cache);
                UploadTokenResult result = UploadTokenResult.create(generalResponse.getData());
                // A cached token that fails isValid() is skipped, so a fresh one is requested.
                if (null != result && result.isValid()) {
                    LogUtils.d(TAG, "user cache data");
                    if (null != callback) {
                        useCache = true;
                        callback.onResult(GPCException.noneException(), result);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "read from cache error", e);
            }
        }

        if (!useCache) {
            // params is empty; the GET carries only the sso_token header.
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            headers.put("sso_token", ssoToken);

            LogUtils.d(TAG, "request data");

            HTTPServiceCallback httpServiceCallback = new HTTPServiceCallback() {
                @Override
                public void onConnectionError(HTTPRequest request, HTTPException t) {

                    if (null != callback) {
                        GPCException exception = GPCException.exception("4000")
                                .underlyingException(GPCException.exception("" + t.getError().getCode()));
                        callback.onResult(exception, null);
                    }
                }

                @Override
                public void onResponse(HTTPRequest request, HTTPResponse response) {
                    LogUtils.d(TAG, "onResponse");
                    if (!response.isSuccess()) {
                        if (null != callback) {
                            GPCException exception = GPCException.exception("6000")
                                    .underlyingException(GPCException.exception("" + response.getCode()));
                            callback.onResult(exception, null);
                        }
                        return;
                    }

                    try {
                        String json = response.getBody().getString();
                        // the body carries the upload token, so it is not logged
                        LogUtils.d(TAG, "response received");

                        GeneralResponse generalResponse = GeneralResponse.generator(json);

                        if(generalResponse.isSuccess()){
                            // Only replies whose envelope reports success are cached, and the
                            // write happens before the token is parsed. A reply that yields no
                            // token is therefore still stored; the next call parses it, gets no
                            // usable result and requests again.
                            myCache.write(myCacheId, json);
                            UploadTokenResult result = UploadTokenResult.create(generalResponse.getData());
                            if (null == result) {
                                callback.onResult(GPCException.exception("5001"), null);
                                return;
                            }

                            if (null != callback) {
                                callback.onResult(GPCException.noneException(), result);
                            }
                        }else{
                            // A failing envelope becomes "8000" wrapping the exception the
                            // envelope builds.
                            if (null != callback) {
                                callback.onResult(GPCException.exception("8000")
                                        .underlyingException(generalResponse.createException()), null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        if (null != callback) {
                            callback.onResult(GPCException.exception("5001"), null);
                        }
                    }
                }
            };
            // The GET goes through tokenService and does not take the shared upload config.
            tokenService.get(tokenUrl, params, headers, httpServiceCallback);
        }
    }

    /**
     * Splits inputStream into parts and uploads them one after another through uploadOnePart,
     * collecting one UploadOnePartResult per part, numbered from 1. It reports success with the
     * full list only after the loop ends, and stops at the first part that cannot be read or fails
     * to upload. Both the issues flag and partResults are filled inside the part callback, so the
     * loop depends on that callback having run before uploadOnePart returns.
     */
    @Override
    public void uploadMutipartPart(final String token,
                                   final CreateMutipartUploadResult createMutipartUploadResult,
                                   final long filesize,
                                   final MultipartFormDataFile multipartFormDataFile,
                                   final InputStream inputStream,
                                   final OnUploadMutipartPartCallback callback) {
        LogUtils.i(TAG, "uploadMutipartPart : filesize:" + filesize);
        final List<UploadOnePartResult> partResults = new ArrayList<>();
        // The part count is filesize / MAX_SIZE_PART rounded up. For example, filesize 12000 gives
        // 2 with remainder 1760, so 3 parts; 10240 gives exactly 2; 0 gives no parts and an empty
        // success list.
        long partSize = filesize / MAX_SIZE_PART;

        if (filesize % MAX_SIZE_PART != 0) {
            partSize++;
        }

        LogUtils.d(TAG, "partSize:" + partSize);

        for (int i = 0; i < partSize; i++) {
            // A one-element array, so the anonymous callback can set a flag the loop reads; a
            // local boolean could not be assigned from inside it.
            final boolean[] issues = new boolean[] {false};
            final int partNumber = i+1;
            LogUtils.d(TAG, "partNumber:" + partNumber);
            // Progress is sent before the part is read: with 4 parts, part 1 reports 1 / 4 * 100 =
            // 25, and the last reports 100 before its upload starts.
            callback.onProgress(partNumber / (partSize * 1f) * 100f);
            byte[] bytes = null;
            try {
                // Each call reads the next block from the same stream, so parts follow stream
                // order.
                bytes = readPart(inputStream, i);
            } catch (IOException e) {
                LogUtils.e(TAG, "", e);
            }

            // A read error and an exhausted stream both end here with "8001", for example when the
            // loop expects more parts than the stream holds.
            if (null == bytes) {
                LogUtils.e(TAG, "null == bytes");
                callback.onResult(GPCException.exception("8001"), null);
                return;
            }

            final ByteArrayInputStream partStream = new ByteArrayInputStream(bytes);
            String filename = multipartFormDataFile.getName();
            UploadPartCallback uploadPartCallback = new UploadPartCallback() {
                @Override
                public void onUploadPartResult(GPCException gpcException, UploadOnePartResult part) {
                    // The part stream is closed as soon as the part's outcome is known, whether it
                    // succeeded or failed.
                    IO.close(partStream);

                    if (gpcException.isOccurred()) {
                        LogUtils.d(TAG, "uploadMutipartPart failed");
                        LogUtils.e(TAG, "upload error:" + gpcException.getReadableUniqueCode());
                        callback.onResult(gpcException, null);
                        // Setting the flag makes the loop return after this part, so this error is
                        // the only result the caller receives.
                        issues[0] = true;
                        return;
                    }

                    // The part number from the loop is stored on the result, because
                    // completeMutipartPart sends it back with each etag.
                    part.setPartNumber(partNumber);
                    partResults.add(part);
                }
            };

            uploadOnePart(token, createMutipartUploadResult, partNumber, filename, partStream, uploadPartCallback);

            if(issues[0]){
                return;
            }
        }

        LogUtils.d(TAG, "uploadMutipartPart success");
        // The list is in upload order, part 1 first, which is the input completeMutipartPart
        // expects.
        callback.onResult(GPCException.noneException(), partResults);

    }

    /**
     * Reads up to DEFAULT_UPLOAD_SIZE bytes, looping because one read may return fewer bytes than
     * asked, and stops when the buffer is full or read returns 0 or -1. It returns null when
     * nothing was read, the buffer itself when full, and a trimmed copy otherwise. For example,
     * with 3000000 bytes left the loop ends on -1 at index 3000000, and a 3000000-byte array comes
     * back.
     */
    private byte[] readPart(InputStream in, int position) throws IOException {
        byte[] buff = new byte[DEFAULT_UPLOAD_SIZE];
        int index = 0;
        int count;
        while (index < DEFAULT_UPLOAD_SIZE
                && (count = in.read(buff, index, DEFAULT_UPLOAD_SIZE - index)) > 0) {
            index += count;
        }

        if(index <= 0){
            return null;
        }

        // A full buffer is returned as is, with no second 5 MiB array.
        if(DEFAULT_UPLOAD_SIZE == index){
            return buff;
        }

        byte[] result = new byte[index];
        System.arraycopy(buff, 0, result, 0, index);
        return result;
    }

    /**
     * Posts one part as a multipart form carrying token, upload_id and part_number, with the bytes
     * in the file field, to the multipart upload resource. The reply envelope must report success;
     * its data becomes the UploadOnePartResult passed on, whose etag completeMutipartPart later
     * sends.
     */
    private void uploadOnePart(String token,
                               CreateMutipartUploadResult createMutipartUploadResult,
                               int partNumber,
                               String filename,
                               ByteArrayInputStream partStream,
                               final UploadPartCallback callback) {
        LogUtils.d(TAG, "uploadOnePart");
        Map<String, String> headers = new HashMap<>();
        Map<String, String> multipartFormParams = new HashMap<>();
        multipartFormParams.put("token", token);
        multipartFormParams.put("upload_id", createMutipartUploadResult.getUploadId());
        // The number travels as text, since every form field is a String.
        multipartFormParams.put("part_number",partNumber + "");
        String boundary = "----------------------"+ UUID.randomUUID().toString();

        HTTPRequestMultipartBody httpRequestBody = generateHttpRequestMultipartBody(partStream,filename,multipartFormParams,boundary);

        String url = APIHelperKt.multipartUploadUploadResource();
        HTTPServiceCallback httpServiceCallback = new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {

                if (null != callback) {
                    GPCException exception = GPCException.exception("4000")
                            .underlyingException(GPCException.exception("" + t.getError().getCode()));
                    callback.onUploadPartResult(exception, null);
                }
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                if (!response.isSuccess()) {
                    if (null != callback) {
                        GPCException exception = GPCException.exception("6000")
                                .underlyingException(GPCException.exception("" + response.getCode()));
                        callback.onUploadPartResult(exception, null);
                    }
                    return;
                }

                try {
                    String json = response.getBody().getString();
                    LogUtils.d(TAG, "response:" + json);

                    GeneralResponse generalResponse = GeneralResponse.generator(json);

                    if(!generalResponse.isSuccess()){
                        if (null != callback) {
                            callback.onUploadPartResult(GPCException.exception("8000")
                                    .underlyingException(generalResponse.createException()), null);
                        }
                        return;
                    }

                    // If create throws, the catch below reports "5001" instead.
                    UploadOnePartResult result = UploadOnePartResult.create(generalResponse.getData());
                    callback.onUploadPartResult(GPCException.noneException(), result);

                } catch (Exception e) {
                    if (null != callback) {
                        callback.onUploadPartResult(GPCException.exception("5001"), null);
                    }
                }
            }
        };
        uploadService.post(url,headers,httpRequestBody,null,defaultHttpRequestConfig,httpServiceCallback);
    }

    /**
     * Starts a multipart upload by posting token, filename and payload as JSON. On success the
     * callback gets a CreateMutipartUploadResult, whose upload id the part, complete and abort
     * calls all send.
     */
    @Override
    public void createMutipartUpload(String token,
                                     String filename,
                                     String payload,
                                     final OnCreateMutipartUploadCallback callback) {
        LogUtils.d(TAG, "createMutipartUpload");
        String url = APIHelperKt.multipartUploadCreateResource();
        try {
            // A JSONException from put ends in the outer catch and is reported as "-1"; the same
            // catch covers anything thrown by post itself.
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("filename", filename);
            body.put("payload", payload);

            Map<String, String> headers = new HashMap<>();
            HTTPRequestBody httpRequestBody = new HTTPRequestStringBody(body.toString());
            httpRequestBody.setContentType("application/json");

            HTTPServiceCallback httpServiceCallback = new HTTPServiceCallback() {
                @Override
                public void onConnectionError(HTTPRequest request, HTTPException t) {

                    if (null != callback) {
                        GPCException exception = GPCException.exception("4000")
                                .underlyingException(GPCException.exception("" + t.getError().getCode()));
                        callback.onResult(exception, null);
                    }
                }

                @Override
                public void onResponse(HTTPRequest request, HTTPResponse response) {
                    if (!response.isSuccess()) {
                        if (null != callback) {
                            GPCException exception = GPCException.exception("6000")
                                    .underlyingException(GPCException.exception("" + response.getCode()));
                            callback.onResult(exception, null);
                        }
                        return;
                    }

                    try {
                        String json = response.getBody().getString();
                        LogUtils.d(TAG, "response:" + json);

                        GeneralResponse generalResponse = GeneralResponse.generator(json);

                        if(!generalResponse.isSuccess()){
                            if (null != callback) {
                                callback.onResult(GPCException.exception("8000")
                                        .underlyingException(generalResponse.createException()), null);
                            }
                            return;
                        }

                        // A null from create is reported as "5001".
                        CreateMutipartUploadResult result = CreateMutipartUploadResult.create(generalResponse.getData());
                        if (null == result) {
                            callback.onResult(GPCException.exception("5001"), null);
                            return;
                        }

                        if (null != callback) {
                            callback.onResult(GPCException.noneException(), result);
                        }
                    } catch (Exception e) {
                        if (null != callback) {
                            callback.onResult(GPCException.exception("5001"), null);
                        }
                    }
                }
            };
            uploadService.post(url,headers,httpRequestBody,null,defaultHttpRequestConfig,httpServiceCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            if (null != callback) {
                callback.onResult(GPCException.exception("-1"), null);
            }
        }
    }

    /**
     * Finishes the multipart upload by posting the upload id and every part's etag and number as a
     * JSON array, in the order of partResults. On a successful envelope the callback receives the
     * raw reply JSON, the same kind of result directUpload gives.
     */
    @Override
    public void completeMutipartPart(String token,
                                     CreateMutipartUploadResult createMutipartUploadResult,
                                     List<UploadOnePartResult> partResults,
                                     final OnUploadCallback callback) {
        LogUtils.d(TAG, "completeMutipartPart");
        String url = APIHelperKt.multipartUploadCompleteResource();
        try {
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("upload_id", createMutipartUploadResult.getUploadId());
            JSONArray parts = new JSONArray();
            // An empty list sends an empty parts array, and the server's answer to that decides
            // the outcome.
            for (int i = 0; i < partResults.size(); i++) {
                UploadOnePartResult part = partResults.get(i);
                JSONObject partItem = new JSONObject();
                partItem.put("etag", part.getEtag());
                // part_number is the value uploadMutipartPart set on each result, not the position
                // in this list.
                partItem.put("part_number", part.getPartNumber());
                parts.put(partItem);
            }
            body.put("parts", parts);

            Map<String, String> headers = new HashMap<>();
            HTTPRequestBody httpRequestBody = new HTTPRequestStringBody(body.toString());
            httpRequestBody.setContentType("application/json");

            HTTPServiceCallback httpServiceCallback = new HTTPServiceCallback() {
                @Override
                public void onConnectionError(HTTPRequest request, HTTPException t) {

                    if (null != callback) {
                        GPCException exception = GPCException.exception("4000")
                                .underlyingException(GPCException.exception("" + t.getError().getCode()));
                        callback.onResult(exception, null);
                    }
                }

                @Override
                public void onResponse(HTTPRequest request, HTTPResponse response) {
                    if (!response.isSuccess()) {
                        if (null != callback) {
                            GPCException exception = GPCException.exception("6000")
                                    .underlyingException(GPCException.exception("" + response.getCode()));
                            callback.onResult(exception, null);
                        }
                        return;
                    }

                    try {
                        String json = response.getBody().getString();
                        LogUtils.d(TAG, "response:" + json);

                        GeneralResponse generalResponse = GeneralResponse.generator(json);
                        if(!generalResponse.isSuccess()){
                            if (null != callback) {
                                callback.onResult(GPCException.exception("8000")
                                        .underlyingException(generalResponse.createException()), null);
                            }
                            return;
                        }

                        if (null != callback) {
                            callback.onResult(GPCException.noneException(), json);
                        }
                    } catch (Exception e) {
                        if (null != callback) {
                            callback.onResult(GPCException.exception("5001"), null);
                        }
                    }
                }
            };
            uploadService.post(url,headers,httpRequestBody,null,defaultHttpRequestConfig,httpServiceCallback);

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            if (null != callback) {
                callback.onResult(GPCException.exception("-1"), null);
            }
        }
    }

    /**
     * Cancels the multipart upload named by the upload id. Its callback takes only an exception,
     * so success is signalled by noneException, and every error path uses the same codes as the
     * other steps.
     */
    @Override
    public void abortMutipartPart(String token,
                                  CreateMutipartUploadResult createMutipartUploadResult,
                                  final OnAbortMutipartUploadCallback callback) {
        LogUtils.d(TAG, "abortMutipartPart");
        String url = APIHelperKt.multipartUploadAbortResource();
        try {
            JSONObject body = new JSONObject();
            body.put("token", token);
            // The upload id is the one returned by createMutipartUpload for this upload.
            body.put("upload_id", createMutipartUploadResult.getUploadId());

            Map<String, String> headers = new HashMap<>();
            HTTPRequestBody httpRequestBody = new HTTPRequestStringBody(body.toString());
            httpRequestBody.setContentType("application/json");

            HTTPServiceCallback httpServiceCallback = new HTTPServiceCallback() {
                @Override
                public void onConnectionError(HTTPRequest request, HTTPException t) {

                    if (null != callback) {
                        GPCException exception = GPCException.exception("4000")
                                .underlyingException(GPCException.exception("" + t.getError().getCode()));
                        callback.onResult(exception);
                    }
                }

                @Override
                public void onResponse(HTTPRequest request, HTTPResponse response) {
                    if (!response.isSuccess()) {
                        if (null != callback) {
                            GPCException exception = GPCException.exception("6000")
                                    .underlyingException(GPCException.exception("" + response.getCode()));
                            callback.onResult(exception);
                        }
                        return;
                    }

                    try {
                        String json = response.getBody().getString();
                        LogUtils.d(TAG, "response:" + json);

                        GeneralResponse generalResponse = GeneralResponse.generator(json);

                        if(!generalResponse.isSuccess()){
                            if (null != callback) {
                                callback.onResult(GPCException.exception("8000")
                                        .underlyingException(generalResponse.createException()));
                            }
                            return;
                        }

                        if (null != callback) {
                            callback.onResult(GPCException.noneException());
                        }
                    } catch (Exception e) {
                        if (null != callback) {
                            callback.onResult(GPCException.exception("5001"));
                        }
                    }
                }
            };
            // Sent with the shared config, so it has no retries and the same one-minute read
            // timeout as the other posts.
            uploadService.post(url,headers,httpRequestBody,null,defaultHttpRequestConfig,httpServiceCallback);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            if (null != callback) {
                callback.onResult(GPCException.exception("-1"));
            }
        }
    }
}
