package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBytesBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestFileBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestMultipartBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseHeaders;
import com.garbelix.operations.migrate.service.request.api.GenericSingleLinkImpl;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.wrapper.util.AsyncTask;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <p/>
 * Request the server url to load data. Notify its result via listener. If there is a http error or unknown reason,
 * a GPCException is returned to caller.
 */
public class LegacyServiceClient implements ILegacyServiceClient {
    private static final String TAG = "LegacyServiceClient";
    private static final String CHAR_SET = "UTF-8"; // set encode
    private static final String RAW_RESPONSE = "rawresponse";
    private static final String _ERROR = "error";
    private static final String STATUS_CODE = "statuscode";
    private static final String HEADERS = "headers";
    private static final String BOUNDARY = "-----OPS---sdk";
    private HTTPService apiGateway;

    public LegacyServiceClient() {
        this.apiGateway = GenericSingleLinkImpl.create(null, null);
    }

    public LegacyServiceClient(String baseUrl) {
        this.apiGateway = GenericSingleLinkImpl.create(baseUrl, null);
    }

    public LegacyServiceClient(HTTPService apiGatewayRef) {
        this.apiGateway = apiGatewayRef;
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        this.apiGateway.addHTTPInterceptor(interceptor);
    }

    @Override
    public HTTPCall downloadFileRequest(final String url, final HashMap<String, String> getParameters, final String fileName, final String destFilePath, final HTTPRequestHeadersDelegate delegate, final DownloadRequestListener listener) {

        Map<String, String> heads = new HashMap<String, String>();
        heads.put("Connection", "Keep-Alive");

        // The download uses a 60000 ms read timeout and no caching.
        HTTPRequestConfig config = new HTTPRequestConfig.Builder().readTimeOut(60000).doOutput(true).doInput(false).useCaches(false).build();
        HTTPCall call = apiGateway.get(url, getParameters, heads, delegate, config, new DownloadCallback(fileName, destFilePath, listener));
        return call;
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> getParameters, final String eTag, final GetRequestWithETagListener listener) {
        // A null headers delegate is passed.
        return getRequest(url, getParameters, eTag, null, listener);
    }

    /**
     * different of getRequest is: in this request we set shouldRetry to false
     *
     * @param url
     * @param getParameters
     * @param readTimeOut
     * @param delegate
     * @param listener
     * @return
     */
    @Override
    public HTTPCall getRequestWithourRetry(String url, HashMap<String, String> getParameters, int readTimeOut, HTTPRequestHeadersDelegate delegate, final HeadersRequestListener listener) {
        // This is the same path as the retrying variant, with shouldRetry set to false.
        return getRequest(url, getParameters, readTimeOut, false, delegate, listener);
    }

    @Override
    public HTTPCall headRequest(String url, HashMap<String, String> headParameters, final HeadersRequestListener listener) {
        HashMap<String, String> header = new HashMap<String, String>();
        // An empty header map is sent, and the response is delivered through
        // HeadersRequestCallback.
        return apiGateway.head(url, headParameters, header, new HeadersRequestCallback(this, listener));
    }

    @Override
    public HTTPCall postFile(final String url, final String filePath, final String destFileName, final String fileParameterName, final HashMap<String, String> headParameters, final HashMap<String, String> paramMaps, final HTTPRequestHeadersDelegate delegate, final FilePostListener listener) {
        // A fresh UUID is generated for every upload. This keeps the delimiter from matching bytes
        // inside the file or parameter values.
        final String boundary = UUID.randomUUID().toString();

        Map<String, String> heads = new HashMap<String, String>();
        heads.put("Connection", "Keep-Alive");
        heads.put("flag_ignore_apigateway_digest", "flag_ignore_apigateway_digest");

        // Uploads allow 60000 ms to read the response, since large files take longer.
        HTTPRequestConfig config = new HTTPRequestConfig.Builder().readTimeOut(60000).doOutput(true).doInput(true).useCaches(false).build();
        // The listener is passed into the body builder for the file upload. postFileRequest passes
        // null instead.
        HTTPRequestMultipartBody body = generateHttpRequestMultipartBody(filePath, destFileName, fileParameterName, paramMaps, boundary, listener);

        // The upload's start and progress events are forwarded straight to the caller's
        // FilePostListener.
        HTTPRequestWriteListener writeListener = new HTTPRequestWriteListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(long current, long total) {
                listener.onProgress(current, total);
            }
        };

        HTTPCall call = apiGateway.post(url, heads, headParameters, body, delegate, writeListener, config, new HTTPServiceCallback() {

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                if (response.isSuccess()) {
                    listener.onSuccess(response);
                } else {
                    // A non-success response is reported as "6000" with the HTTP code as the
                    // underlying exception. For example, a 500 becomes "6000" wrapping "500".
                    GPCException remoteServiceFailure = GPCException.exception("6000").underlyingException(GPCException.exception(response.getCode() + ""));
                    listener.onRemoteServiceFailure(remoteServiceFailure, response);
                }
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                // A transport failure is reported as "4000" with the network layer's error code as
                // the underlying exception.
                GPCException connectionError = GPCException.exception("4000").underlyingException(GPCException.exception(t.getError().getCode() + ""));
                listener.onConnectionError(connectionError);
            }
        });

        return call;
    }

    @Override
    public HTTPCall postFileRequest(final String url, final String filePath, final String destFileName, final String fileParameterName, final HashMap<String, String> paramMaps, final HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        final String boundary = UUID.randomUUID().toString();

        Map<String, String> heads = new HashMap<String, String>();
        heads.put("Connection", "Keep-Alive");
        heads.put("flag_ignore_apigateway_digest", "flag_ignore_apigateway_digest");

        final HTTPRequestConfig config = new HTTPRequestConfig.Builder().readTimeOut(60000).doOutput(true).doInput(true).useCaches(false).build();
        HTTPRequestMultipartBody body = generateHttpRequestMultipartBody(filePath, destFileName, fileParameterName, paramMaps, boundary, null);

        HTTPCall call = apiGateway.post(url, heads, body, delegate, config, new GeneralRequestCallback(this, listener));

        return call;
    }

    @Override
    public HTTPCall postJSONRequest(final String url, String json, final int connectTimeOut, final GeneralRequestListener listener) {

        HashMap<String, String> headers = new HashMap<String, String>();
        // The JSON string is sent unchanged as the body.
        HTTPRequestBody body = new HTTPRequestStringBody(json);
        body.setContentType("application/json");

        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        // The read timeout is fixed at 15000 ms, and only the connect timeout comes from the
        // caller.
        builder.readTimeOut(15000).connectTimeOut(connectTimeOut);
        HTTPRequestConfig config = builder.doOutput(true).doInput(true).useCaches(false).build();

        HTTPCall call = apiGateway.post(url, headers, body, null, config, new GeneralRequestNotifyCallback(this, listener));
        return call;
    }

    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> getPostBodyParam, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final PostRequestListener listener) {
        HashMap<String, String> headers = new HashMap<String, String>();
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        // A readTimeOut of zero or less leaves the builder's default read timeout in place.
        if (readTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + readTimeOut);
            builder.readTimeOut(readTimeOut);
        }
        HTTPRequestConfig config = builder.doOutput(true).doInput(true).build();

        HTTPCall call = apiGateway.post(url, headers, getPostBodyParam, delegate, config, new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                // Every response reaches the listener with noneException(), including non-2xx
                // codes. Callers must read the status from the response. On a connection error the
                // response is null.
                listener.onFinished(GPCException.noneException(), response);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                GPCException ex = GPCException.exception("4000");
                listener.onFinished(ex, null);
            }
        });
        return call;
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> getParameters, final String eTag, HTTPRequestHeadersDelegate delegate, final GetRequestWithETagListener listener) {
        Map<String, String> headers = new HashMap<String, String>();
        // The If-None-Match header is always sent. A null eTag becomes an empty value rather than
        // leaving the header out.
        headers.put("If-None-Match", eTag == null ? "" : eTag);

        final HTTPRequestConfig config = new HTTPRequestConfig.Builder().connectTimeOut(15000).readTimeOut(15000).build();
        HTTPCall call = apiGateway.get(url, getParameters, headers, delegate, config, new ETagRequestCallback(this, listener));

        return call;
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> getParameters, final int connectTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        return getRequest(url, getParameters, connectTimeOut, readTimeOut, true, delegate, listener);
    }

    public HTTPCall postRequest(final String url, final HashMap<String, String> params, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final HeadersRequestListener listener) {
        HashMap<String, String> headers = new HashMap<String, String>();
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        if (readTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + readTimeOut);
            builder.readTimeOut(readTimeOut);
        }
        HTTPRequestConfig config = builder.doOutput(true).doInput(true).build();

        HTTPCall call = apiGateway.post(url, headers, params, delegate, config, new HeadersStatusRequestForwardCallback(this, listener));
        return call;
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> getParameters, final int connectTimeOut, final int readTimeOut,
                               final boolean autoRetry, final HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        HashMap<String, String> headers = new HashMap<String, String>();

        // Both timeouts are passed through unchecked, so callers choose their values here.
        final HTTPRequestConfig config = new HTTPRequestConfig.Builder().shouldRetry(autoRetry).connectTimeOut(connectTimeOut).readTimeOut(readTimeOut).build();

        HTTPCall call = apiGateway.get(url, getParameters, headers, delegate, config, new GeneralRequestForwardCallback(this, listener));

        return call;
    }

    @Override
    public HTTPCall postJSONRequest(String url, String json, final GeneralRequestListener listener) {
        // The connect timeout defaults to 15000 ms, matching the fixed read timeout.
        return postJSONRequest(url, json, 15000, listener);
    }

    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> getParameters, HTTPRequestHeadersDelegate delegate, GeneralRequestListener listener) {
        // The default is 15000 ms for both connect and read.
        return getRequest(url, getParameters, 15000, 15000, delegate, listener);
    }

    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> getParameters, final int readTimeOut, HTTPRequestHeadersDelegate delegate, final HeadersRequestListener listener) {
        // This variant keeps retries on.
        return getRequest(url, getParameters, readTimeOut, true, delegate, listener);
    }

    private HTTPCall getRequest(final String url, final HashMap<String, String> getParameters, final int readTimeOut, boolean shouldRetry, HTTPRequestHeadersDelegate delegate, final HeadersRequestListener listener) {
        HashMap<String, String> headers = new HashMap<String, String>();

        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        // A readTimeOut of zero or less keeps the builder default. The retry flag is applied
        // either way.
        if (readTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + readTimeOut);
            builder.readTimeOut(readTimeOut);
        }
        builder.shouldRetry(shouldRetry);
        HTTPRequestConfig config = builder.build();
        HTTPCall call = apiGateway.get(url, getParameters, headers, delegate, config, new HeadersStatusRequestCallback(this, listener));

        return call;
    }

    public HTTPCall postRequest(String url, HashMap<String, String> params, HTTPRequestHeadersDelegate delegate, HeadersRequestListener listener) {
        // The default read timeout is 15000 ms.
        return postRequest(url, params, 15000, delegate, listener);
    }

    @Override
    public HTTPCall postRequest(String url, HashMap<String, String> getParameters, HashMap<String, String> params, int connectionTimeOut, int readTimeOut, HTTPRequestHeadersDelegate delegate, GeneralRequestListener listener) {
        final HashMap<String, String> headers = new HashMap<String, String>();
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        if (readTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + readTimeOut);
            builder.readTimeOut(readTimeOut);
        }

        HTTPRequestConfig config = builder.connectTimeOut(connectionTimeOut).doOutput(true).doInput(true).build();
        // The params map is sent as a string body, while getParameters stays on the query side.
        HTTPRequestStringBody body = new HTTPRequestStringBody(params);
        HTTPCall call = apiGateway.post(url, headers, getParameters, body, delegate, config, new GeneralRequestDispatchCallback(this, listener));
        return call;
    }

    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> getParameters, HTTPRequestHeadersDelegate delegate, HeadersRequestListener listener) {
        // The default read timeout is 15000 ms, with retries enabled.
        return getRequest(url, getParameters, 15000, delegate, listener);
    }

    /**
     * post the params as a string body, without query parameters
     *
     * @param url
     * @param params
     * @param connectionTimeOut
     * @param readTimeOut
     * @param delegate
     * @param listener
     */
    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> params, final int connectionTimeOut, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        // A null map means no query parameters. The params travel only in the string body.
        return postRequest(url, null, params, connectionTimeOut, readTimeOut, delegate, listener);
    }

    @Override
    public HTTPCall postRequest(String url, HashMap<String, String> params, HTTPRequestHeadersDelegate delegate, GeneralRequestListener listener) {
        // The default is 15000 ms for both connect and read.
        return postRequest(url, params, 15000, 15000, delegate, listener);
    }

    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> params, final HashMap<String, File> fileParams, final int readTimeOut, final HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Connection", "keep-alive");
        // Cache-Control no-cache is set so that no cache stands between this request and the
        // server.
        headers.put("Cache-Control", "no-cache");
        headers.put("flag_ignore_apigateway_digest", "flag_ignore_apigateway_digest");

        final HTTPRequestConfig.Builder configBuilder = new HTTPRequestConfig.Builder();
        if (readTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + readTimeOut);
            configBuilder.readTimeOut(readTimeOut);
        }
        HTTPRequestConfig config = configBuilder.doOutput(true).doInput(true).useCaches(false).build();

        HTTPRequestMultipartBody.Build bodyBuilder = new HTTPRequestMultipartBody.Build();
        generateMultiRequestBody(params, fileParams, bodyBuilder);

        // The same BOUNDARY constant must be used for both the body delimiter and the Content-Type
        // parameter. If they differ, the server cannot split the parts.
        HTTPRequestBody body = bodyBuilder.boundary(BOUNDARY.getBytes()).build();
        body.setContentType("multipart/form-data;boundary=" + BOUNDARY);

        HTTPCall call = apiGateway.post(url, headers, body, delegate, config, new GeneralRequestPassthroughCallback(this, listener));

        return call;

    }


    /**
     * Subclasses receive every outcome through process() as a map with STATUS_CODE, RAW_RESPONSE
     * and _ERROR. process() is called exactly once per request.
     */
    public abstract class Callback implements HTTPServiceCallback {

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException t) {
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            // Status code 0 marks that no HTTP response was received at all. RAW_RESPONSE is null
            // and the error is "4000".
            resultMap.put(STATUS_CODE, 0);
            resultMap.put(RAW_RESPONSE, null);
            resultMap.put(_ERROR, GPCException.exception("4000"));
            process(resultMap);
        }

        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            int code = response.getCode();
            // Both 200 and 304 count as success. A 304 usually has no body, so a null body becomes
            // "" instead of throwing.
            if (code == 200 || code == 304) {

                resultMap.put(STATUS_CODE, code);
                HTTPResponseBody body = response.getBody();
                String streamContent = body != null ? body.getString() : "";
                resultMap.put(RAW_RESPONSE, streamContent);
                resultMap.put(_ERROR, GPCException.noneException());

            } else {

                resultMap.put(STATUS_CODE, code);
                resultMap.put(RAW_RESPONSE, null);
                // Any code other than 200 or 304 gives error "6000" with a null raw response. The
                // real code is kept under STATUS_CODE.
                resultMap.put(_ERROR, GPCException.exception("6000"));
            }

            process(resultMap);
        }

        public abstract void process(HashMap<String, Object> response);
    }


    private void generateMultiRequestBody(HashMap<String, String> params, HashMap<String, File> fileParams, HTTPRequestMultipartBody.Build bodyBuilder) {

        if (params != null && params.size() > 0) {

            // HashMap iteration order is not defined, so the order of the form parts is not fixed
            // between runs.
            for (String key : params.keySet()) {

                try {
                    // The value is encoded as UTF-8, and the buffer is sized to exactly that byte
                    // length. This makes array() return only the value's bytes with no trailing
                    // zeros.
                    ByteBuffer buffer = ByteBuffer.allocate(params.get(key).getBytes(CHAR_SET).length);
                    buffer.put(params.get(key).getBytes(CHAR_SET));
                    HTTPRequestBytesBody bytesBody = new HTTPRequestBytesBody(buffer.array());
                    List<String> bodyExtHeaders = new ArrayList<String>();
                    bodyExtHeaders.add("Content-Disposition: form-data; name=\"" + key + "\"");
                    bodyBuilder.appendBody(bytesBody, bodyExtHeaders);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }

        if (fileParams != null && fileParams.size() > 0) {

            for (String key : fileParams.keySet()) {
                LogUtils.d(TAG, "upload file path:" + key);
                HTTPRequestFileBody body = new HTTPRequestFileBody(fileParams.get(key));
                List<String> dispositions = new ArrayList<String>();
                // The part name is the map key, and the filename sent is the local File's own
                // name.
                dispositions.add("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileParams.get(key).getName() + "\"");
                // Each file part declares multipart/form-data as its own Content-Type.
                dispositions.add("Content-Type: multipart/form-data");
                bodyBuilder.appendBody(body, dispositions);
            }
        }
    }

    /**
     * generate the post body.
     * {
     * headers
     * "multipart/form-data;boundary="+boundary,
     * "Content-Type: text/plain; charset=UTF-8",
     * "Content-Transfer-Encoding: 8bit"
     * }
     * {
     * bodyBinary:param.data
     * }
     *
     * @param paramMaps
     * @param boundary
     * @return
     */
    private HTTPRequestMultipartBody generateHttpRequestMultipartBody(String filePath, String destFileName, String fileParameterName, HashMap<String, String> paramMaps, String boundary, final FilePostListener listener) {

        HTTPRequestMultipartBody.Build bodyBuilder = new HTTPRequestMultipartBody.Build();


        if (paramMaps != null && paramMaps.size() > 0) {

            for (Map.Entry<String, String> oneEntry : paramMaps.entrySet()) {

                ByteBuffer buffer = ByteBuffer.allocate(oneEntry.getValue().getBytes().length);
                buffer.put(oneEntry.getValue().getBytes());

                HTTPRequestBytesBody bytesBody = new HTTPRequestBytesBody(buffer.array());

                List<String> dispositions = new ArrayList<String>();
                dispositions.add("Content-Disposition: form-data; name=\"" + oneEntry.getKey() + "\"");
                // Each text part declares charset UTF-8 and 8bit transfer encoding.
                dispositions.add("Content-Type: text/plain; charset=" + CHAR_SET);
                dispositions.add("Content-Transfer-Encoding: 8bit");
                bodyBuilder.appendBody(bytesBody, dispositions);
            }
        }

        java.io.File file = null;
        LogUtils.d(TAG, "upload file path:" + filePath);
        if (filePath != null) {

            file = new java.io.File(filePath);
            // A path that does not exist is skipped without error. The body then carries only the
            // text parameters.
            if (file.exists()) {

                HTTPRequestFileBody body = new HTTPRequestFileBody(file);
                List<String> dispositions = new ArrayList<String>();
                // Here the uploaded filename comes from destFileName, not from the local file's
                // name.
                dispositions.add("Content-Disposition: form-data; name=\"" + fileParameterName + "\"; filename=\"" + destFileName + "\"");
                // The file part is declared as application/octet-stream.
                dispositions.add("Content-Type: application/octet-stream; charset=" + CHAR_SET);
                bodyBuilder.appendBody(body, dispositions);
            }
        }


        // The boundary bytes and the Content-Type header are built from one string so that they
        // always match.
        HTTPRequestMultipartBody body = bodyBuilder.boundary(boundary.getBytes()).build();
        body.setContentType("multipart/form-data;boundary=" + boundary);

        return body;
    }

    /**
     * Download file callback.
     *
     */
    public class DownloadCallback implements HTTPServiceCallback {
        public String filePath;
        public String fileName;
        public DownloadRequestListener downloadListener;

        public DownloadCallback(String fileName, String filePath, DownloadRequestListener listener) {
            this.fileName = fileName;
            this.filePath = filePath;
            this.downloadListener = listener;
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException t) {
            // A connection error never sets HEADERS, so the listener receives null headers in this
            // case.
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("file", null);
            resultMap.put(RAW_RESPONSE, t.getThrowable().getMessage());
            resultMap.put(_ERROR, GPCException.exception("4000"));
            notifyListener(resultMap);
        }

        @Override
        public void onResponse(HTTPRequest request, final HTTPResponse response) {
            // handle in async thread
            new AsyncTask<Void, Void, HashMap<String, Object>>() {
                @Override
                public HashMap<String, Object> doInBackground(Void... params) {
                    return parseResponse(response);
                }

                @Override
                public void onPostExecute(HashMap<String, Object> resultMap) {
                    super.onPostExecute(resultMap);
                    notifyListener(resultMap);
                }
            }.execute();
        }

        private HashMap<String, Object> parseResponse(HTTPResponse response) {
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            // A missing body or missing content type is treated as "", which falls to the failure
            // branch below.
            String contentType = response.getBody() == null || response.getBody().getContentType() == null ? "" : response.getBody().getContentType();

            // Headers are recorded before the content check, so the listener gets them on every
            // parsed response.
            resultMap.put(HEADERS, response.getHeaders());
            if (contentType.contains("application/octet-stream") || contentType.contains("application/gzip") || contentType.startsWith("image/") || contentType.startsWith("video/")) {

                InputStream inputStream = response.getBody().byteStream();
                if (inputStream == null) {
                    resultMap.put("file", null);
                    resultMap.put(RAW_RESPONSE, "inputStream is null");
                    // A missing stream is reported with GPCException.noneException(), so the error
                    // alone does not mean success. Callers must check whether the file is null;
                    // the raw response holds the reason.
                    resultMap.put(_ERROR, GPCException.noneException());
                } else {
                    LogUtils.d(TAG, "download file path:" + this.filePath + fileName);
                    // The length may be 0 when the server does not state it. Progress is then not
                    // reported.
                    final long totalLength = response.getBody().getContentLength();
                    LogUtils.d(TAG, "download totalLength:" + totalLength);
                    java.io.File file = FileHelper.writeSDFromInput(this.filePath, this.fileName, inputStream, new FileHelper.OnWriteFileListener() {
                        @Override
                        public void onProgress(long writedSize) {
                            try {
                                // Progress is skipped when the content length is 0, which avoids
                                // dividing by zero. For example, 512 of 2048 bytes gives 512 /
                                // 2048.0 * 100 = 25.0.
                                if (0 != totalLength) {
                                    float percent = writedSize / (1.0f * totalLength) * 100;
                                    LogUtils.d(TAG, "download onProgress:" + percent);
                                    // The percentage is clamped at 100 because more bytes can
                                    // arrive than the declared length.
                                    if (percent > 100f) {
                                        percent = 100f;
                                    }
                                    downloadListener.onDownloadProgress(percent);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                            }
                        }
                    });
                    if (null == file) {
                        resultMap.put("file", null);
                        resultMap.put(RAW_RESPONSE, "download file failed");
                        // A failed write is also reported with noneException(). Only a null file
                        // and the "download file failed" text tell this case apart from success.
                        resultMap.put(_ERROR, GPCException.noneException());
                    } else {
                        resultMap.put("file", file);
                        resultMap.put(RAW_RESPONSE, "success");
                        resultMap.put(_ERROR, GPCException.noneException());
                    }
                }

                try {
                    // Closing runs after the write, and its failure takes priority. If closing
                    // throws, the entry is rewritten to error "4000" with a null file, even when
                    // the file was already written.
                    response.getBody().closeStream();
                } catch (IOException e) {
                    LogUtils.e(TAG, "inputStream occured: " + e.getMessage());
                    resultMap.put("file", null);
                    resultMap.put(RAW_RESPONSE, e.getMessage());
                    resultMap.put(_ERROR, GPCException.exception("4000"));
                }

            } else {
                resultMap.put("file", null);
                // Any rejected content type reports this same message and error "4000".
                resultMap.put(RAW_RESPONSE, "download file failed,ContentType:text/html");
                resultMap.put(_ERROR, GPCException.exception("4000"));
            }
            return resultMap;
        }

        private void notifyListener(HashMap<String, Object> resultMap) {
            GPCException exception = (GPCException) resultMap.get(_ERROR);
            // Every key absent from the map is turned into null here rather than causing a failed
            // cast.
            String rawresponse = resultMap.get(RAW_RESPONSE) != null ? (String) resultMap.get(RAW_RESPONSE) : null;
            File file = resultMap.get("file") != null ? (File) resultMap.get("file") : null;
            HTTPResponseHeaders headers = resultMap.get(HEADERS) != null ? (HTTPResponseHeaders) resultMap.get(HEADERS) : null;
            // With a null listener the result is computed and then dropped.
            if (null != downloadListener) {
                downloadListener.onDownloadRequestFinished(exception, rawresponse, file, headers);
            }
        }
    }
}
