/*
 * Holds the description of one service call: a URL builder, a path, an HTTP method, parameters,
 * headers, a body, an output flag and a completion callback. The nested Builder collects these
 * values through chained calls, and build() copies them into a new ServiceRequest through its
 * setters. The setters stay public, so a built request can still be changed afterwards. Nothing
 * here sends a request; the object only carries data through its getters.
 */
package com.garbelix.operations.migrate.service.request.cgi;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;

import java.util.HashMap;
import java.util.Map;

public class ServiceRequest {

    private static final String TAG = "ServiceRequest";

    private ServiceURLBuilder serviceURLBuilder;

    private String path;
    private RequestMethod method;

    /**
     * Maps are stored by reference, not copied, so later changes the caller makes to the same map
     * also appear here.
     */
    private HashMap<String, String> parameters;
    private HashMap<String, String> heads;
    private HashMap<String, String> body;

    private ServiceRequestFinishListener requestFinishListener;

    /**
     * Consulted only when the method is GET; see enableDoOutput().
     */
    private boolean enableDoOutput;

    /**
     * Returns the stored flag only for GET; any other method, including a null method, gives true.
     * For example, PUT with the flag set to false still returns true.
     */
    public boolean enableDoOutput(){
        if (this.method == RequestMethod.GET) {
            return this.enableDoOutput;
        } else {
            return true;
        }
    }

    public HashMap<String, String> getBody() {
        return body;
    }

    public HashMap<String, String> getHeads() {
        return heads;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public String getPath() {
        return path;
    }

    public ServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    public ServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public void setBody(HashMap<String, String> body) {
        this.body = body;
    }

    public void setEnableDoOutput(boolean enableDoOutput) {
        this.enableDoOutput = enableDoOutput;
    }

    public void setHeads(HashMap<String, String> heads) {
        this.heads = heads;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRequestFinishListener(ServiceRequestFinishListener requestFinishListener) {
        this.requestFinishListener = requestFinishListener;
    }

    public void setServiceURLBuilder(ServiceURLBuilder serviceURLBuilder) {
        this.serviceURLBuilder = serviceURLBuilder;
    }

    //----------------RequestType-----------------------
    public enum  RequestType{
        UNFLAT_STRUCT,
        FLAT_STRUCT,
        GENERAL
    }

    //----------------RequestMethod---------------------
    public enum  RequestMethod{
        POST,
        GET,
        UPDATE,
        PUT,
        PATCH
    }

    //----------------ServiceRequestFinishListener-------
    public interface ServiceRequestFinishListener
    {
        /**
         * Receives the outcome as an exception object plus the raw response text.
         */
        void onFinished(GPCException exception, String responseString);
    }

    //----------------Builder---------------------------
    public static class Builder{

        /**
         * The fields are public, so they can also be assigned directly instead of through the
         * chained methods; build() reads whatever values they hold.
         */
        public ServiceURLBuilder serviceURLBuilder;
        public String path;
        public RequestMethod method;
        public HashMap<String, String> parameters;
        /**
         * Declared as Map, unlike the request's HashMap field, so any Map may be passed in;
         * build() converts it.
         */
        public Map<String, String> heads;
        public HashMap<String, String> body;
        /**
         * Stays false unless setEnableDoOutput is called, which only matters for GET requests.
         */
        public boolean enableDoOutput;
        public ServiceRequestFinishListener requestFinishListener;

        public Builder serviceURLBuilder(ServiceURLBuilder builder){
            this.serviceURLBuilder = builder;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder method(RequestMethod method){
            this.method = method;
            return this;
        }

        public Builder parameters(HashMap<String, String> parameters){
            this.parameters = parameters;
            return this;
        }

        public Builder heads(Map<String, String> heads){
            this.heads = heads;
            return this;
        }

        public Builder body(HashMap<String, String> body) {
            this.body = body;
            return this;
        }

        public Builder setEnableDoOutput(boolean flag) {
            this.enableDoOutput = flag;
            return this;
        }

        /**
         * Each call creates a fresh ServiceRequest, but the map instances are shared with it and
         * with any request built earlier from this Builder.
         */
        public ServiceRequest build(){
            ServiceRequest legacyServiceRequest = new ServiceRequest();

            legacyServiceRequest.setServiceURLBuilder(serviceURLBuilder);

            // When heads is null, the request's headers stay null rather than empty.
            if (heads != null) {
                if (heads instanceof HashMap) {
                    // A HashMap is passed through by reference, so edits the caller makes after
                    // build() still show up in the request.
                    legacyServiceRequest.setHeads((HashMap)heads);
                } else {
                    Log.e(TAG, "heads is not a HashMap!");
                    // Any other Map, such as a TreeMap, is copied into a new HashMap; the copy
                    // does not keep the original ordering and does not see later changes to the
                    // source.
                    legacyServiceRequest.setHeads(new HashMap<String, String>(heads));
                }
            }

            // No field is validated, so a path or method that was never set stays null.
            legacyServiceRequest.setParameters(parameters);
            legacyServiceRequest.setBody(body);
            legacyServiceRequest.setMethod(method);
            legacyServiceRequest.setEnableDoOutput(enableDoOutput);
            legacyServiceRequest.setRequestFinishListener(requestFinishListener);
            legacyServiceRequest.setPath(path);

            return legacyServiceRequest;
        }

        /**
         * As with every chained setter here, the last value set is the one build() uses.
         */
        public Builder requestFinishListener(ServiceRequestFinishListener listener){
            this.requestFinishListener = listener;
            return this;
        }
    }
}
