/*
 * Declares a callback-driven HTTP client covering file download, GET, HEAD, JSON POST, form POST
 * and file upload. The nested listener interfaces define how each kind of result comes back, and
 * each request method names the listener it reports to. Every request method returns an HTTPCall.
 * Overloads differ by timeout arguments, extra header maps, an eTag or the listener type, and
 * interceptors are registered through addHTTPInterceptor. Every listener receives failures as a
 * GPCException argument.
 */
package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseHeaders;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseLowerCaseHeaders;

import java.io.File;
import java.util.HashMap;

public interface ILegacyServiceClient {

    /**
     * Progress arrives as a float through onDownloadProgress. The finish callback carries the
     * exception, the url, the File and the response headers together.
     */
    public interface DownloadRequestListener {
        void onDownloadProgress(final float progress);

        void onDownloadRequestFinished(final GPCException exception,
                                       final String url,
                                       final File file,
                                       final HTTPResponseHeaders headers);
    }

    /**
     * Splits outcomes three ways: success with the full HTTPResponse, a remote failure that still
     * receives a response, and a connection error that receives none.
     */
    public interface RequsetListener {
        void onSuccess(final HTTPResponse response);

        void onRemoteServiceFailure(final GPCException exception,
                                    final HTTPResponse response);

        void onConnectionError(final GPCException exception);
    }

    /**
     * Because it extends RequsetListener, implementers must also supply onSuccess,
     * onRemoteServiceFailure and onConnectionError. onProgress reports current and total as longs.
     */
    public interface FilePostListener extends RequsetListener {
        void onStart();

        void onProgress(final long current, final long total);
    }

    /**
     * httpCode is a boxed Integer, so it can be null and must be checked before unboxing to int.
     */
    public interface GeneralRequestListener {
        void onGeneralRequestFinished(final GPCException exception,
                                      final Integer httpCode,
                                      final String data);
    }

    /**
     * Delivers the headers as HTTPResponseLowerCaseHeaders instead of a status code, alongside the
     * body as a String.
     */
    public interface HeadersRequestListener {
        void onHeadersRequestFinished(final GPCException exception,
                                      final HTTPResponseLowerCaseHeaders headers,
                                      final String data);
    }

    /**
     * isDataAvailable is a flag separate from data, and the eTag comes back alongside both.
     */
    public interface GetRequestWithETagListener {
        void onFinished(final GPCException exception,
                        final boolean isDataAvailable,
                        final String eTag,
                        final String data);
    }

    /**
     * Receives the whole HTTPResponse rather than a decoded status and body string.
     */
    public interface PostRequestListener {
        void onFinished(final GPCException exception,
                        final HTTPResponse response);
    }


    /**
     * Interface fields are implicitly public, static and final. 15 * 1000 gives 15000, the same
     * figure SimpleServiceClient uses for its defaults.
     */
    final int CONNECTION_TIMEOUT_DELAY = 15 * 1000;
    final int SO_TIMEOUT_DELAY = 15 * 1000;

    void addHTTPInterceptor(final HTTPInterceptor httpInterceptor);


    HTTPCall downloadFileRequest(final String url,
                                 final HashMap<String, String> params,
                                 final String filename,
                                 final String saveToPath,
                                 final HTTPRequestHeadersDelegate headersDelegate,
                                 final DownloadRequestListener listener);


    /**_______________ GET Request _______________ */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> params,
                        final HTTPRequestHeadersDelegate headersDelegate,
                        final GeneralRequestListener listener);

    /**
     * Same as the four-argument form, but with explicit connect and read timeouts that callers
     * supply, for example the constants above.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> params,
                        final int connectTimeOutDelay,
                        final int readTimeOutDelay,
                        final HTTPRequestHeadersDelegate headersDelegate,
                        final GeneralRequestListener listener);

    HTTPCall getRequest(final String url,
                        final HashMap<String, String> params,
                        final int connectTimeOutDelay,
                        final int readTimeOutDelay,
                        final boolean isHashRouter,
                        final HTTPRequestHeadersDelegate headersDelegate,
                        final GeneralRequestListener listener);

    /**
     * Differs from the GeneralRequestListener overload only by listener type. A bare null listener
     * is therefore ambiguous and won't compile, so cast the null to the intended listener type.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> params,
                        final HTTPRequestHeadersDelegate headersDelegate,
                        final HeadersRequestListener listener);

    HTTPCall getRequest(final String url,
                        final HashMap<String, String> params,
                        final int delayTime,
                        final HTTPRequestHeadersDelegate headersDelegate,
                        final HeadersRequestListener listener);

    /**
     * Has the same parameter types as the delayTime overload above, which is why it needs a
     * distinct name: Java can't declare two methods with the same name and parameter types.
     */
    HTTPCall getRequestWithourRetry(final String url,
                                    final HashMap<String, String> params,
                                    final int delayTime,
                                    final HTTPRequestHeadersDelegate headersDelegate,
                                    final HeadersRequestListener listener);

    HTTPCall getRequest(final String url,
                        final HashMap<String, String> params,
                        final String eTag,
                        final HTTPRequestHeadersDelegate headersDelegate,
                        final GetRequestWithETagListener listener);

    /**
     * The eTag form without a headers delegate has the same arity as the two four-argument GET
     * overloads. Null in both of the last two positions therefore can't be resolved among the
     * three.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> params,
                        final String eTag,
                        final GetRequestWithETagListener listener);

    /**
     * Unlike the other GET forms it takes no headers delegate, and it reports through
     * HeadersRequestListener.
     */
    HTTPCall headRequest(final String url,
                         final HashMap<String, String> params,
                         final HeadersRequestListener listener);

    /** _______________ POST Request _______________ */
    HTTPCall postJSONRequest(final String url,
                             final String JSON,
                             final int delayTime,
                             final GeneralRequestListener listener);

    HTTPCall postJSONRequest(final String url,
                             final String JSON,
                             final GeneralRequestListener listener);

    HTTPCall postRequest(final String url,
                         final HashMap<String, String> params,
                         final HTTPRequestHeadersDelegate headersDelegate,
                         final GeneralRequestListener listener);

    HTTPCall postRequest(final String url,
                         final HashMap<String, String> params,
                         final int connectTimeOutDelay,
                         final int readTimeOutDelay,
                         final HTTPRequestHeadersDelegate headersDelegate,
                         final GeneralRequestListener listener);

    /**
     * The only POST method that reports through PostRequestListener, which receives the whole
     * HTTPResponse.
     */
    HTTPCall postRequest(final String url,
                         final HashMap<String, String> params,
                         final int delayTime,
                         final HTTPRequestHeadersDelegate headersDelegate,
                         final PostRequestListener listener);

    /**
     * Takes separate maps for the form body and for request headers, plus connect and so timeouts.
     */
    HTTPCall postRequest(final String url,
                         final HashMap<String, String> postParams,
                         final HashMap<String, String> headerParams,
                         final int connectTimeOutDelay,
                         final int soTimeOutDelay,
                         final HTTPRequestHeadersDelegate headersDelegate,
                         final GeneralRequestListener listener);

    /**
     * The files map sits third where the two-timeout form has an int, so these equal-arity
     * overloads never clash.
     */
    HTTPCall postRequest(final String url,
                         final HashMap<String, String> params,
                         final HashMap<String, File> files,
                         final int delayTime,
                         final HTTPRequestHeadersDelegate headersDelegate,
                         final GeneralRequestListener listener);

    /**
     * postData alone lacks final, so an implementation may reassign that parameter. Headers travel
     * in their own map, and FilePostListener adds onStart and onProgress callbacks.
     */
    HTTPCall postFile(final String url,
                      final String field,
                      final String contentType,
                      final String filePath,
                      HashMap<String, String> postData,
                      final HashMap<String, String> headers,
                      final HTTPRequestHeadersDelegate headersDelegate,
                      final FilePostListener listener);

    /**
     * Unlike postFile, takes no headers map and reports through GeneralRequestListener, so it has
     * no start or progress callbacks.
     */
    @Deprecated
    HTTPCall postFileRequest(final String url, /** 上传文件API URL */
                             final String field, /** 表单参数名称 */
                             final String contentType, /** 文件格式 */
                             final String filePath, /** 文件路径 */
                             final HashMap<String, String> params, /** 表单参数 */
                             final HTTPRequestHeadersDelegate headersDelegate,
                             final GeneralRequestListener listener); /** 服务器响应回调 */

}
