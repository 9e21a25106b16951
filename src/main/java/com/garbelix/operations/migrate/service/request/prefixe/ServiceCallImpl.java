/*
 * Sends service requests over HTTP to a list of URL prefixes, moving on to the next prefix when a
 * response carries error code 900, 901 or 902. call checks the request and dispatches by method to
 * a private helper. That helper starts with the first prefix and wraps the outcome in a
 * PrefixRetryCallback. getAPIGatewayCallback turns each HTTP result or connection error into a
 * ServiceCallResponse for that callback. Every request passes through an interceptor that adds
 * headers, and through a sign builder that delegates to commonHeadsBuilder. The prefix that ends a
 * call is recorded on the ServiceURLBuilder, and the finish listener receives the business error
 * code and any body.
 */
package com.garbelix.operations.migrate.service.request.prefixe;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.helper.UserAgentGenerator;
import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.SignHeadersBuilder;
import com.garbelix.operations.migrate.service.request.api.GenericSingleLinkImpl;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance owns one HTTP service. setCommonHeadsBuilder can swap the header builder after
 * construction, and the next signed request uses the new one.
 */
@Deprecated
public class ServiceCallImpl implements IServiceCall {
    private static final String TAG = "ServiceCallImpl";

    /**
     * Created once in the constructor with the signing builder and interceptor attached. All four
     * request helpers send through it.
     */
    private HTTPService httpService;

    /**
     * Used only when recording the chosen prefix on the ServiceURLBuilder.
     */
    private Context context;

    /**
     * Read by the sign builder each time a request is signed, not captured when the builder is
     * created.
     */
    private IServiceCallCommonHeadsBuilder commonHeadsBuilder;

    public ServiceCallImpl(Context context, String gameId, String secretKey) {
        this.context = context;
        // The anonymous builder dereferences commonHeadsBuilder only when invoked, so assigning
        // the field afterwards at the end of the constructor works as long as nothing is signed
        // before the constructor returns.
        httpService = GenericSingleLinkImpl.create("", new SignHeadersBuilder() {
            @Override
            public Map<String, String> buildHeaders(String url, Map<String, String> heads) {
                // The service name is the url with every "/client/" removed; for example
                // "/client/login" gives "login". A url without that tag gives an empty name.
                String serviceName = getResourceFromPath(url);
                return commonHeadsBuilder.build(serviceName,heads);
            }
        });
        addHTTPInterceptor();
        commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(gameId, secretKey, "2.4");
    }

    private void addHTTPInterceptor() {
        httpService.addHTTPInterceptor(new HTTPInterceptor() {
            @Override
            public void interceptRequest(HTTPRequest request) {
                // A new generator runs for every outgoing request, so the header reflects whatever
                // it returns at that moment.
                UserAgentGenerator ug = new UserAgentGenerator();
                String ua = ug.generate();
                // The User-Agent header is skipped when the generator returns an empty string;
                // Charset is added regardless.
                if (!"".equals(ua)) {
                    request.getHeaders().addHeader("User-Agent", ua);
                }
                request.getHeaders().addHeader("Charset", "UTF-8");
            }

            // The response and exception hooks do nothing here; results are handled by the
            // callback from getAPIGatewayCallback.
            @Override
            public void interceptResponse(HTTPRequest request, HTTPResponse response) {

            }

            @Override
            public void interceptException(HTTPRequest request, HTTPException ex) {

            }
        });
    }

    @Override
    public void call(ServiceRequest request) {
        // A null request or URL builder returns without notifying any listener.
        if (request == null || request.getServiceURLBuilder() == null) {
            return;
        }
        ServiceRequest.RequestMethod get = request.getMethod();
        ServiceURLBuilder serviceURLBuilder = request.getServiceURLBuilder();
        String path = request.getPath();
        List<LinkInfo> prefixes = request.getServiceURLBuilder().getPrefixes();
        HashMap<String, String> params = request.getParameters();
        HashMap<String, String> heads = request.getHeads();
        ServiceRequest.ServiceRequestFinishListener requestFinishListener = request.getRequestFinishListener();
        // An empty or null prefix list also returns silently. This guarantees that prefixes.get(0)
        // in every helper below has an element.
        if(null == prefixes || 0 == prefixes.size()) {
            return;
        }

        // The method value selects the helper; PATCH goes to path(...), and any other method falls
        // through with no request and no callback.
        switch (get) {
            case GET:
                get(serviceURLBuilder, path, prefixes, params, heads, request.enableDoOutput(), requestFinishListener);
                break;
            case POST:
                post(serviceURLBuilder, path, prefixes, params, heads, requestFinishListener);
                break;
            case PUT:
                put(serviceURLBuilder, path, prefixes, params, heads, requestFinishListener);
                break;
            case PATCH:
                path(serviceURLBuilder, path, prefixes, params, heads, requestFinishListener);
                break;
            default:
                break;
        }
    }

    public void setCommonHeadsBuilder(IServiceCallCommonHeadsBuilder commonHeadsBuilder) {
        this.commonHeadsBuilder = commonHeadsBuilder;
    }

    /**
     * Uses String.replace, which removes every occurrence of the tag, not just a leading one.
     */
    private String getResourceFromPath(String path) {
        String startTag = "/client/";
        String resource = "";
        if (!TextUtils.isEmpty(path) && path.contains("/client/")) {
            resource = path.replace(startTag, "");
        }
        return resource;
    }

    /**
     * Returns false only when an error occurred with requestError 900, 901 or 902. Otherwise the
     * current prefix may be remembered.
     */
    private boolean canSelectThisPrefixe(ServiceCallResponse response) {
        if(response.error.isOccurred()) {
            int businessErrorCode = response.error.requestError;
            if(businessErrorCode == 900 || businessErrorCode == 901 || businessErrorCode == 902) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exact complement of canSelectThisPrefixe for the same response: true only for an occurred
     * error with requestError 900, 901 or 902.
     */
    private boolean isNeedRetry(ServiceCallResponse response) {
        if(response.error.isOccurred()) {
            int businessErrorCode = response.error.requestError;
            if(businessErrorCode == 900 || businessErrorCode == 901 || businessErrorCode == 902) {
                return true;
            }
        }
        return false;
    }

    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(false);
        HTTPRequestConfig requestConfig = builder.build();
        return requestConfig;
    }

    // Tries the next prefix on a retryable error, otherwise remembers the used prefix and reports the result.
    public abstract class PrefixRetryCallback implements ServiceCallResponseListener {
        /**
         * The list is mutated in place: each retry removes its head, so index 0 is always the
         * prefix of the attempt in flight.
         */
        public final List<LinkInfo> prefixes;
        public final ServiceRequest.ServiceRequestFinishListener listener;
        public final ServiceURLBuilder serviceURLBuilder;
        public PrefixRetryCallback(List<LinkInfo> prefixes, ServiceRequest.ServiceRequestFinishListener listener, ServiceURLBuilder serviceURLBuilder) {
            this.prefixes = prefixes;
            this.listener = listener;
            this.serviceURLBuilder = serviceURLBuilder;
        }

        @Override
        public void onReponse(ServiceCallResponse response) {
            // Example with prefixes [A, B]: A answers 901, so A is removed and B is tried. B is
            // now the only prefix, so its result goes to the listener whatever it is. B is
            // recorded only if its code is not 900 to 902.
            if(this.prefixes.size()>1) {
                if(ServiceCallImpl.this.isNeedRetry(response)) {
                    prefixes.remove(0);
                    retryWithPrefixes(this.prefixes);
                } else {
                    // With more prefixes left and no retryable code, the current prefix is
                    // recorded even when another error, such as 6000, occurred.
                    serviceURLBuilder.setPickPrefix(ServiceCallImpl.this.context,prefixes.get(0));
                    if (listener != null) {
                        listener.onFinished(GPCException.exception(""+response.error.businessErrorCode), response.data);
                    }
                }
            } else {
                // On the last prefix, a retryable code still ends the call, but that prefix is not
                // recorded as the pick.
                if(ServiceCallImpl.this.canSelectThisPrefixe(response)) {
                    serviceURLBuilder.setPickPrefix(ServiceCallImpl.this.context,prefixes.get(0));
                }
                if (listener != null) {
                    listener.onFinished(GPCException.exception(""+response.error.businessErrorCode), response.data);
                }
            }
        }

        public abstract void retryWithPrefixes(List<LinkInfo> prefixes);
    }

    /**
     * The anonymous callback passes itself into each retry, so the shrinking prefix list and the
     * listener carry across all attempts of one call.
     */
    private void get(final ServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes, final HashMap<String, String> params,  final HashMap<String, String> heads, final boolean enableDoOutput, final ServiceRequest.ServiceRequestFinishListener requestFinishListener) {
        get(prefixes.get(0).getPrefix(), path, params, heads, enableDoOutput, new PrefixRetryCallback(prefixes, requestFinishListener, serviceURLBuilder) {
            @Override
            public void retryWithPrefixes(List<LinkInfo> prefixes) {
                get(prefixes.get(0).getPrefix(), path, params, heads, enableDoOutput, this);
            }
        });
    }

    /**
     * The url is plain concatenation with no separator added, so the prefix or path must supply
     * any slash.
     */
    final void get(String prefixe, String path, HashMap<String, String> params, final HashMap<String, String > heads, boolean enableDoOutput, final ServiceCallResponseListener responseListener) {
        String url = prefixe + path;
        // Retries inside the HTTP layer are turned off by commonHTTPRequestConfig. Repeat attempts
        // therefore come only from PrefixRetryCallback.
        httpService.get(url, params, heads, null, commonHTTPRequestConfig(), this.getAPIGatewayCallback(responseListener));
    }

    private void post(final ServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes, final HashMap<String, String> params, final HashMap<String, String> heads, final ServiceRequest.ServiceRequestFinishListener requestFinishListener) {
        // Same rotation as the GET helper, with no enableDoOutput flag.
        post(prefixes.get(0).getPrefix(), path, params, heads, new PrefixRetryCallback(prefixes, requestFinishListener, serviceURLBuilder) {
            @Override
            public void retryWithPrefixes(List<LinkInfo> prefixes) {
                post(prefixes.get(0).getPrefix(), path, params, heads, this);
            }
        });
    }

    final void post(String prefixe, String path, HashMap<String, String> params, HashMap<String, String> heads, final ServiceCallResponseListener responseListener) {
        this.httpService.post(prefixe + path, heads, params, null, this.commonHTTPRequestConfig(), this.getAPIGatewayCallback(responseListener));
    }

    private void put(final ServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes, final HashMap<String, String> params, final HashMap<String, String> heads, final ServiceRequest.ServiceRequestFinishListener requestFinishListener) {
        // Same rotation pattern as post, each retry reusing the same callback instance.
        put(prefixes.get(0).getPrefix(), path, params, heads, new PrefixRetryCallback(prefixes, requestFinishListener, serviceURLBuilder) {
            @Override
            public void retryWithPrefixes(List<LinkInfo> prefixes) {
                put(prefixes.get(0).getPrefix(), path, params, heads, this);
            }
        });
    }

    final void put(String prefixe, String path, HashMap<String, String> params, HashMap<String, String> heads, final ServiceCallResponseListener responseListener) {
        this.httpService.post(prefixe + path, heads, params, null, this.commonHTTPRequestConfig(), this.getAPIGatewayCallback(responseListener));
    }

    private void path(final ServiceURLBuilder serviceURLBuilder, final String path, final List<LinkInfo> prefixes, final HashMap<String, String> params, final HashMap<String, String> heads, final ServiceRequest.ServiceRequestFinishListener requestFinishListener) {

        // Reached for PATCH requests from call; rotates prefixes like the other helpers.
        path(prefixes.get(0).getPrefix(), path, params, heads, new PrefixRetryCallback(prefixes, requestFinishListener, serviceURLBuilder) {
            @Override
            public void retryWithPrefixes(List<LinkInfo> prefixes) {
                path(prefixes.get(0).getPrefix(), path, params, heads, this);
            }
        });
    }

    final void path(String prefixe, String path, HashMap<String, String> params, HashMap<String, String> heads, final ServiceCallResponseListener responseListener) {
        this.httpService.post(prefixe + path, heads, params, null, this.commonHTTPRequestConfig(), this.getAPIGatewayCallback(responseListener));
    }

    /**
     * Every outcome, connection error or HTTP response, produces exactly one onReponse call on the
     * given listener.
     */
    private HTTPServiceCallback getAPIGatewayCallback(final ServiceCallResponseListener responseListener) {
        return new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                int errorCode;
                // Failures while creating or executing the request map to 4000, and unsupported
                // methods or invalid URLs map to 3000. Any other error keeps its own code.
                switch (t.getError()) {
                    case CREATE_REQUEST_FAIL:
                    case REQUEST_THROW_EXCEPTION_FAIL:
                    case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL:
                        errorCode = 4000;
                        break;
                    case REQUEST_METHOD_UNSUPPORT:
                    case INVALID_REQUEST_URL:
                        errorCode = 3000;
                        break;
                    default:
                        errorCode=t.getError().getCode();
                }
                // A null throwable leaves the message empty rather than failing.
                String errorMessage = t.getThrowable() != null ? t.getThrowable().getMessage() : "";
                // The raw error code is always the first argument; only the second argument uses
                // the mapped value.
                ServiceCallError error = new ServiceCallError(t.getError().getCode(), errorCode, errorMessage);
                ServiceCallResponse response = new ServiceCallResponse();
                response.error = error;
                responseListener.onReponse(response);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                ServiceCallResponse serviceCallResponse = new ServiceCallResponse();
                int httpCode = response.getCode();
                // Only status 200 counts as success, with code 0 and the body read as a string.
                // Any other status, including other 2xx codes, gives code 6000 and no data.
                if (httpCode == 200) {
                    ServiceCallError error = new ServiceCallError(response.getCode(), 0, "success");
                    serviceCallResponse.data = response.getBody().getString();
                    serviceCallResponse.error = error;
                } else {
                    ServiceCallError error = new ServiceCallError(response.getCode(), 6000, "fail");
                    serviceCallResponse.error = error;
                }
                responseListener.onReponse(serviceCallResponse);
            }
        };
    }

    /**
     * Declares GET- and POST-style calls that take a path, parameters, heads, a request type and a
     * finish listener, separate from the ServiceRequest route used by call.
     */
    public interface ServiceLegacyRequest {
        void legacyGet(String path, HashMap<String, String> parameters, final HashMap<String, String> heads, ServiceRequest.RequestType requestType, final ServiceRequest.ServiceRequestFinishListener listener);

        void legacyPost(String path, HashMap<String, String> parameters, final HashMap<String, String> heads, ServiceRequest.RequestType requestType, final ServiceRequest.ServiceRequestFinishListener listener);
    }
}
