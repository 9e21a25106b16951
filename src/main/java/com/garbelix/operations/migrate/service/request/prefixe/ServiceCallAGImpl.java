/*
 * Turns a ServiceRequest into a call on an HTTPService and reports the outcome through the
 * request's finish listener. call reads method, path, parameters, heads and body, sends GET
 * through get and PATCH, PUT and POST through post, and builds a fresh listener chain for each
 * call. The HTTPServiceCallback turns an HTTP response or connection error into a
 * ServiceCallResponse. The ServiceCallResponseListener then turns that into a GPCException plus
 * response text for the finish listener.
 */
package com.garbelix.operations.migrate.service.request.prefixe;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;

import java.util.HashMap;

public class ServiceCallAGImpl implements IServiceCall {
    /**
     * Set once by the constructor and used by get and post.
     */
    private HTTPService apiGateway;

    public ServiceCallAGImpl(HTTPService httpService) {
        this.apiGateway = httpService;
    }

    private void get(String path, HashMap<String, String> parameters, final HashMap<String, String> heads, final ServiceCallResponseListener listener) {
        apiGateway.get(path, parameters, heads, null, null, getHTTPServiceCallback(listener));
    }

    private void post(String path, HashMap<String, String> parameters, HashMap<String, String> bodys, final HashMap<String, String> heads, final ServiceCallResponseListener listener) {
        // A null body map becomes an empty string body, so apiGateway.post always gets a body
        // object.
        HTTPRequestStringBody requestStringBody;
        if (bodys != null) {
            requestStringBody = new HTTPRequestStringBody(bodys);
        } else {
            requestStringBody = new HTTPRequestStringBody("");
        }

        // Unlike get, heads come before parameters in this call.
        apiGateway.post(path, heads, parameters, requestStringBody, null, null, getHTTPServiceCallback(listener));
    }

    @Override
    public void call(ServiceRequest request) {
        // A null request is ignored and no listener is notified.
        if (request == null) {
            return;
        }

        ServiceRequest.RequestMethod method = request.getMethod();
        String path = request.getPath();
        HashMap<String, String> parameters = request.getParameters();
        HashMap<String, String> heads = request.getHeads();
        ServiceRequest.ServiceRequestFinishListener finishListener = request.getRequestFinishListener();
        switch (method) {
            case GET:
                //GET请求没有body，所以get请求只有parameters
                get(path, parameters, heads, getResponseListener(finishListener));
                break;

            // PATCH and PUT share the POST branch, so all three go through apiGateway.post with
            // the request body.
            case PATCH:
            case PUT:
            case POST:
                post(path, parameters, request.getBody(), heads, getResponseListener(finishListener));
                break;

            // Any other method sends nothing and the finish listener is never called.
            default:
                break;
        }
    }


    //***************************分割线，如下是内部方法*******************************
    private HTTPServiceCallback getHTTPServiceCallback(final ServiceCallResponseListener listener) {
        // Each request gets its own callback bound to its listener, and either outcome ends in one
        // listener.onReponse call.
        return new HTTPServiceCallback() {

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                ServiceCallResponse serviceCallResponse = new ServiceCallResponse();
                // Only status 200 counts as success and carries the body text; any other status,
                // e.g. 404, gives ServiceCallError(404, 6000, "fail") and sets no data.
                if (response.getCode() == 200) {
                    ServiceCallError requestError = new ServiceCallError(response.getCode(), 0, "success");
                    serviceCallResponse.data = response.getBody().getString();
                    serviceCallResponse.error = requestError;
                } else {
                    ServiceCallError requestError = new ServiceCallError(response.getCode(), 6000, "fail");
                    serviceCallResponse.error = requestError;
                }

                listener.onReponse(serviceCallResponse);
            }

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                // Request-building and thrown-exception failures map to 4000, bad URLs and
                // unsupported methods to 3000; any other kind stays 0 here and falls back to the
                // error's own code below.
                int ec = 0;
                switch (t.getError()) {
                    case REQUEST_THROW_EXCEPTION_FAIL:
                    case REQUEST_THROW_RUNTIME_EXCEPTION_FAIL:
                    case CREATE_REQUEST_FAIL:
                        ec = 4000;
                        break;
                    case INVALID_REQUEST_URL:
                    case REQUEST_METHOD_UNSUPPORT:
                        ec = 3000;
                }

                if (ec == 0) {
                    ec = t.getError().getCode();
                }

                String msg = t.getThrowable() != null ? t.getThrowable().getMessage() : "";
                ServiceCallError requestError = new ServiceCallError(t.getError().getCode(), ec, msg);
                ServiceCallResponse serviceCallResponse = new ServiceCallResponse();
                serviceCallResponse.error = requestError;

                listener.onReponse(serviceCallResponse);
            }
        };
    }


    private ServiceCallResponseListener getResponseListener(final ServiceRequest.ServiceRequestFinishListener finishListener) {
        return new ServiceCallResponseListener() {
            @Override
            public void onReponse(ServiceCallResponse data) {
                if (finishListener != null) {
                    // An exception is built even on success, from businessErrorCode turned into a
                    // string (e.g. 0 becomes "0"), with requestError wrapped as its underlying
                    // exception.
                    GPCException exception = GPCException.exception("" + data.error.businessErrorCode);
                    exception.underlyingException(GPCException.exception("" + data.error.requestError));
                    finishListener.onFinished(exception, data.data);
                }
            }
        };
    }
}
